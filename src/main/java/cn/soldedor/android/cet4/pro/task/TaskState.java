package cn.soldedor.android.cet4.pro.task;

/**
 * Every task flag starts true except translation, and the score starts at 3.
 */
public final class TaskState
{

  public TaskState()
  {
    translateDone = false;
    vocabDone = true;
    listenDone = true;
    readDone = true;
    writingDone = true;
    clozeDone = true;
    dictationDone = true;
    grammarDone = true;
    score = 3;
    groupIndex = 0;
  }

  public TaskState(String mycode)
  {
    translateDone = false;
    vocabDone = true;
    listenDone = true;
    readDone = true;
    writingDone = true;
    clozeDone = true;
    dictationDone = true;
    grammarDone = true;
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
   * Each call with true adds one point, so repeated calls keep raising the score.
   */
  public final void setTranslateDone(boolean translateDone)
  {
    this.translateDone = translateDone;
    if (translateDone)
      score = 1 + score;
  }

  // A '0' at a task's position keeps its flag set; any other character clears it and lowers the score.
  public final void parseCode(String code)
  {
    // Both comparisons are between fixed literals and are always false, so only the last branch
    // runs; it reads characters 0 to 2 of the code, which must therefore be at least 3 long.
    if ("cet4".equals("kaoyan"))
    {
      if ("0".equals(String.valueOf(code.charAt(3))))
      {
        writingDone = true;
      } else
      {
        writingDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(4))))
      {
        clozeDone = true;
      } else
      {
        clozeDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(5))))
      {
        dictationDone = true;
      } else
      {
        dictationDone = false;
        score = -1 + score;
      }
    } else
    if ("cet4".equals("gaokao"))
    {
      if ("0".equals(String.valueOf(code.charAt(6))))
      {
        grammarDone = true;
      } else
      {
        grammarDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(1))))
      {
        listenDone = true;
      } else
      {
        listenDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(2))))
      {
        readDone = true;
      } else
      {
        readDone = false;
        score = -1 + score;
      }
    } else
    {
      if ("0".equals(String.valueOf(code.charAt(0))))
      {
        vocabDone = true;
      } else
      {
        vocabDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(1))))
      {
        listenDone = true;
      } else
      {
        listenDone = false;
        score = -1 + score;
      }
      if ("0".equals(String.valueOf(code.charAt(2))))
      {
        readDone = true;
      } else
      {
        readDone = false;
        score = -1 + score;
      }
    }
  }

  public final boolean isTranslateDone()
  {
    return translateDone;
  }

  public final boolean isVocabDone()
  {
    return vocabDone;
  }

  public final boolean isListenDone()
  {
    return listenDone;
  }

  public final boolean isReadDone()
  {
    return readDone;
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
  private boolean translateDone;
  private boolean vocabDone;
  private boolean listenDone;
  private boolean readDone;
  private boolean writingDone;
  private boolean clozeDone;
  private boolean dictationDone;
  private boolean grammarDone;
  private int score;
  private int groupIndex;
}
