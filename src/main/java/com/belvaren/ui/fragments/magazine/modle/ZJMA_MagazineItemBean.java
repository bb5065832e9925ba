/*
 * A section of a magazine issue and its articles.
 */
package com.belvaren.ui.fragments.magazine.modle;

import java.util.List;

/**
 * The article list is null until setArticle is called. getArticle returns that same list, not a
 * copy.
 */
public class ZJMA_MagazineItemBean {
    private String name;
    private List<ZJMA_MagazineArticleBean> article;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ZJMA_MagazineArticleBean> getArticle() {
        return article;
    }

    public void setArticle(List<ZJMA_MagazineArticleBean> article) {
        this.article = article;
    }
}
