/*
 * Holds one recommended entry: display text (title, version, summary), descriptive fields, the
 * remote image URL and the local image file name. RecommendAdapter reads title, version, summary,
 * imageUrl and imageFile.
 */
package cn.soldedor.android.cet4.pro.recommend;

public final class RecommendItem
{

  public RecommendItem()
  {
  }

  /**
   * The address ImageDownloadThread fetches when no saved file exists; its last "/" segment
   * becomes the saved file name.
   */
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

  public final String getDetail()
  {
    return detail;
  }

  public final void setDetail(String detail)
  {
    this.detail = detail;
  }

  public final String getDeveloper()
  {
    return developer;
  }

  public final void setDeveloper(String developer)
  {
    this.developer = developer;
  }

  /**
   * A version of "moreRecommend" marks the entry that RecommendAdapter shows with its title alone.
   */
  public final String getVersion()
  {
    return version;
  }

  public final void setVersion(String version)
  {
    this.version = version;
  }

  public final String getSize()
  {
    return size;
  }

  public final void setSize(String size)
  {
    this.size = size;
  }

  /**
   * A name relative to the picture directory; RecommendAdapter appends it to that path to look for
   * a saved image.
   */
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
  private String detail;
  private String developer;
  private int order;
  private String version;
  private String size;
  private String imageUrl;
  private String imageFile;
}
