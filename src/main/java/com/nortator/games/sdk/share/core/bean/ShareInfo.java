/*
 * Data holder for one share request. Callers fill it through setters, Platform reads the image
 * fields, and the share plugins read the rest.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * 分享内容
 */
public class ShareInfo {

    /**
     * 分享类型: 1 纯文本, 2 图片, 3 网页
     */
    private int shareContentType;
    /**
     * DouYin sends the title as EXTRA_SUBJECT, and WeChat uses it as the message title.
     */
    private String title;
    private String text;
    /**
     * DouYin reads the URL only for type 3. WeChat reads it in its default (web page) branch.
     */
    private String url;
    // 本地图片路径, 没有时使用网络图片
    private String imagePath;
    /**
     * Read only when imagePath is empty; Platform then downloads it to a local file before send.
     */
    private String imageUrl;

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
