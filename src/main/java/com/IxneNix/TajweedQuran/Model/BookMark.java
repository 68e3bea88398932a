package com.IxneNix.TajweedQuran.Model;

/**
 * A bookmarked page, kept by its 1-based page number as a string.
 */
public class BookMark {
    private String pageno;

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }
}
