// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): one notice (a popup, an event page or a banner).
// open and close are epoch milliseconds, 0 meaning no bound.
package jp.quatenex.common.android.notice.notification.model;

public class NotificationData {
    private long id;
    private NotificationType type;
    private String title;
    private String body;
    private int format;
    private long open;
    private long close;
    private boolean repeat;
    private String contentUrl;
    private String linkUrl;
    private String marketAppLink;
    private Integer bannerBgColor;
    private byte[] bannerImg;
    private String bannerTitle;
    private Integer bannerTitleColor;
    private String bannerDescription;
    private Integer bannerDescriptionColor;
    private String bannerBtn1Text;
    private Integer bannerBtn1Color;
    private String bannerBtn1Url;
    private String bannerBtn2Text;
    private Integer bannerBtn2Color;
    private String bannerBtn2Url;
    private Integer bannerBtnType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getOpen() {
        return open;
    }

    public void setOpen(long open) {
        this.open = open;
    }

    public long getClose() {
        return close;
    }

    public void setClose(long close) {
        this.close = close;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    public void setMarketAppLink(String marketAppLink) {
        this.marketAppLink = marketAppLink;
    }

    public Integer getBannerBgColor() {
        return bannerBgColor;
    }

    public void setBannerBgColor(Integer bannerBgColor) {
        this.bannerBgColor = bannerBgColor;
    }

    public byte[] getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(byte[] bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public Integer getBannerTitleColor() {
        return bannerTitleColor;
    }

    public void setBannerTitleColor(Integer bannerTitleColor) {
        this.bannerTitleColor = bannerTitleColor;
    }

    public String getBannerDescription() {
        return bannerDescription;
    }

    public void setBannerDescription(String bannerDescription) {
        this.bannerDescription = bannerDescription;
    }

    public Integer getBannerDescriptionColor() {
        return bannerDescriptionColor;
    }

    public void setBannerDescriptionColor(Integer bannerDescriptionColor) {
        this.bannerDescriptionColor = bannerDescriptionColor;
    }

    public String getBannerBtn1Text() {
        return bannerBtn1Text;
    }

    public void setBannerBtn1Text(String bannerBtn1Text) {
        this.bannerBtn1Text = bannerBtn1Text;
    }

    public Integer getBannerBtn1Color() {
        return bannerBtn1Color;
    }

    public void setBannerBtn1Color(Integer bannerBtn1Color) {
        this.bannerBtn1Color = bannerBtn1Color;
    }

    public String getBannerBtn1Url() {
        return bannerBtn1Url;
    }

    public void setBannerBtn1Url(String bannerBtn1Url) {
        this.bannerBtn1Url = bannerBtn1Url;
    }

    public String getBannerBtn2Text() {
        return bannerBtn2Text;
    }

    public void setBannerBtn2Text(String bannerBtn2Text) {
        this.bannerBtn2Text = bannerBtn2Text;
    }

    public Integer getBannerBtn2Color() {
        return bannerBtn2Color;
    }

    public void setBannerBtn2Color(Integer bannerBtn2Color) {
        this.bannerBtn2Color = bannerBtn2Color;
    }

    public String getBannerBtn2Url() {
        return bannerBtn2Url;
    }

    public void setBannerBtn2Url(String bannerBtn2Url) {
        this.bannerBtn2Url = bannerBtn2Url;
    }

    public Integer getBannerBtnType() {
        return bannerBtnType;
    }

    public void setBannerBtnType(Integer bannerBtnType) {
        this.bannerBtnType = bannerBtnType;
    }

    @Override
    public String toString() {
        return "NotificationData{id=" + id + ", type=" + type + ", title=" + title + "}";
    }
}
