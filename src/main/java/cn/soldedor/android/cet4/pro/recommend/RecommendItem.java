package cn.soldedor.android.cet4.pro.recommend;

/**
 * Plain holder for one recommendation entry. The order field can be set but is never read here.
 * imageFile is a name relative to the picture directory, and imageUrl is where that image is
 * downloaded from.
 */
public final class RecommendItem
{

  public RecommendItem()
  {
  }

  public final String getImageUrl()
  {
    return imageUrl;
  }

  public final void setOrder(int order)
  {
    this.order = order;
  }

  public final void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }

  public final String getTitle()
  {
    return title;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getSummary()
  {
    return summary;
  }

  public final void setSummary(String summary)
  {
    this.summary = summary;
  }

  public final String getUrl()
  {
    return url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final String getExtra()
  {
    return extra;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final String getSubtitle()
  {
    return subtitle;
  }

  public final void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }

  public final String getType()
  {
    return type;
  }

  public final void setType(String type)
  {
    this.type = type;
  }

  public final String getTag()
  {
    return tag;
  }

  public final void setTag(String tag)
  {
    this.tag = tag;
  }

  public final String getImageFile()
  {
    return imageFile;
  }

  public final void setImageFile(String imageFile)
  {
    this.imageFile = imageFile;
  }

  private String title;
  private String summary;
  private String url;
  private String extra;
  private String subtitle;
  private int order;
  private String type;
  private String tag;
  private String imageUrl;
  private String imageFile;
}
