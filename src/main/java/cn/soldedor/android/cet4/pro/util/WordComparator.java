/*
 * Orders WordDetail objects by comparing the string form of one field while ignoring case. The
 * result is reduced to -1, 0 or 1 and negated when descending is set.
 */
package cn.soldedor.android.cet4.pro.util;

import cn.soldedor.android.cet4.pro.model2.WordDetail;

import java.util.Comparator;

/**
 * Sorts WordDetail objects by a text form of time, word or level; the key is 1, 2 or 3.
 */
public final class WordComparator
  implements Comparator
{
  public int sortKey;
  public boolean descending;

  public WordComparator(int sortKey, boolean descending)
  {
    this.sortKey = sortKey;
    this.descending = descending;
  }

  public final int compare(Object first, Object second)
  {
    WordDetail word1 = (WordDetail)first;
    WordDetail word2 = (WordDetail)second;
    String str1 = null;
    String str2 = null;
    // A sortKey other than 1, 2 or 3 leaves str1 null, and compareToIgnoreCase then throws
    // NullPointerException.
    switch (this.sortKey)
    {
    case 1:
      // Values are compared as text, so numbers of different lengths order by their leading
      // digits; in ascending order 10 comes before 9.
      str1 = word1.getCreatedTime() + "";
      str2 = word2.getCreatedTime() + "";
      break;
    case 2:
      str1 = word1.getWord();
      str2 = word2.getWord();
      break;
    case 3:
      str1 = word1.getLevel() + "";
      str2 = word2.getLevel() + "";
    }

    int i = str1.compareToIgnoreCase(str2);

    // Reverses the result when descending is set.
    if (this.descending)
    {
      if (i > 0)
        return -1;
      if (i < 0)
        return 1;
      return 0;
    }
    if (i > 0)
      return 1;
    if (i < 0)
      return -1;
    return 0;
  }
}
