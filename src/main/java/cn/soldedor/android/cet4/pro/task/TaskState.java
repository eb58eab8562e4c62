/*
 * Tracks which study tasks of one group are still pending, decoded from a code string in which
 * each position holds one task's digit, plus a score that drops by one for each finished task and
 * rises by one each time review is marked pending. parseCode and setReviewPending both change the
 * score relative to its current value, so the order and number of calls decide the result.
 * TaskListAdapter shows the code as the group label and four of the flags as child tips.
 */
package cn.soldedor.android.cet4.pro.task;

/**
 * Every task flag starts true (pending) except the word review, and the score starts at 3.
 */
public final class TaskState
{

  public TaskState()
  {
    reviewPending = false;
    sentencePending = true;
    listenPending = true;
    testPending = true;
    writingPending = true;
    clozePending = true;
    dictationPending = true;
    grammarPending = true;
    score = 3;
    // groupIndex stays 0 until setGroupIndex.
    groupIndex = 0;
  }

  /**
   * Sets the same defaults and stores the code without parsing it, so the flags keep their
   * defaults until parseCode is called.
   */
  public TaskState(String mycode)
  {
    reviewPending = false;
    sentencePending = true;
    listenPending = true;
    testPending = true;
    writingPending = true;
    clozePending = true;
    dictationPending = true;
    grammarPending = true;
    score = 3;
    groupIndex = 0;
    code = mycode;
  }

  public final String getCode()
  {
    return code;
  }

  public final void setGroupIndex(int groupIndex)
  {
    this.groupIndex = groupIndex;
  }

  public final void setCode(String code)
  {
    this.code = code;
  }

  /**
   * Each call with true adds 1 to the score, so two such calls add 2; false clears the flag and
   * leaves the score unchanged.
   */
  public final void setReviewPending(boolean reviewPending)
  {
    this.reviewPending = reviewPending;
    if (reviewPending)
      score = 1 + score;
  }

  // A '0' at a task's position keeps its flag set; any other character clears it and lowers the score.
  public final void parseCode(String code)
  {
    // Flags are not reset first, so parsing the same code twice lowers the score twice for the
    // same finished tasks.
    if ("cet4".equals("kaoyan"))
    {
      // This branch reads positions 3 to 5 for writing, cloze and dictation.
      if ("0".equals(String.valueOf(code.charAt(3))))
      {
        writingPending = true;
      } else
      {
        writingPending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(4))))
      {
        clozePending = true;
      } else
      {
        clozePending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(5))))
      {
        dictationPending = true;
      } else
      {
        dictationPending = false;
        score = -1 + score;
      }
    } else
    if ("cet4".equals("gaokao"))
    {
      // This branch reads position 6 for grammar and positions 1 and 2 for listen and test.
      if ("0".equals(String.valueOf(code.charAt(6))))
      {
        grammarPending = true;
      } else
      {
        grammarPending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(1))))
      {
        listenPending = true;
      } else
      {
        listenPending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(2))))
      {
        testPending = true;
      } else
      {
        testPending = false;
        score = -1 + score;
      }
    } else
    {
      // Reads positions 0 to 2 for sentence, listen and test, so the code needs at least three
      // characters or charAt throws. Example: "010" from score 3 keeps sentence and test pending,
      // clears listen and leaves the score at 2.
      if ("0".equals(String.valueOf(code.charAt(0))))
      {
        sentencePending = true;
      } else
      {
        sentencePending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(1))))
      {
        listenPending = true;
      } else
      {
        listenPending = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(2))))
      {
        testPending = true;
      } else
      {
        testPending = false;
        score = -1 + score;
      }
    }
  }

  public final boolean isReviewPending()
  {
    return reviewPending;
  }

  public final boolean isSentencePending()
  {
    return sentencePending;
  }

  public final boolean isListenPending()
  {
    return listenPending;
  }

  public final boolean isTestPending()
  {
    return testPending;
  }

  public final int getScore()
  {
    return score;
  }

  public final int getGroupIndex()
  {
    return groupIndex;
  }

  private String code;
  private boolean reviewPending;
  private boolean sentencePending;
  private boolean listenPending;
  private boolean testPending;
  private boolean writingPending;
  private boolean clozePending;
  private boolean dictationPending;
  private boolean grammarPending;
  /**
   * Can go below zero: "111" from the default 3 gives 0, and each later parse of it lowers it
   * further.
   */
  private int score;
  private int groupIndex;
}
