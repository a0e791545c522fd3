package com.libwork.libcommon;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): an app that the
 * cross promotion shows.
 */
public class PromoApp {

    private final String name, downloadText, description, link, iconUrl;

    public PromoApp(String name, String downloadText, String description, String link, String iconUrl) {
        this.name = name;
        this.downloadText = downloadText;
        this.description = description;
        this.link = link;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
