/*
 * Represents one entry of a mixed search response: an integer type plus one nullable payload
 * object per known kind. The message constructor reads the type and builds every payload the
 * message carries, regardless of the type. The fluent setters let callers assemble an entry by
 * hand instead. isValid decides whether the entry is usable by checking that the payload matching
 * its type is present, ignoring all other payloads.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 搜索 消息item
 */
public class SearchResultComplex {
    /**
     * Type constants without a payload field (0, 3, 4, 6, 7, 10, 11, 13, 16, 17 and 18) never pass
     * isValid.
     */
    public static final int TYPE_0 = 0;
    /**
     * 搜索{搜索结果_文本}类型结果
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 头部配置
     */
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_FORCE_LIVE = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    /**
     * 直播间搜索结果
     */
    public static final int TYPE_LIVE = 8;
    /**
     * 搜索结果 用户
     */
    public static final int TYPE_USER = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_HIT_USER = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_KEYWORDS = 14;
    /**
     * 功能区域内容
     */
    public static final int TYPE_FUNCTION = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;


    public int type;
    public SearchText text;
    public SearchHeader header;
    public SearchForceLive forceLive;
    public SearchLive live;
    public SearchUser user;
    public SearchHitUser hitUser;
    public SearchKeywords keywords;
    public SearchFunction function;


    /**
     * Empty marker type; clear installs a fresh instance.
     */
    public static class Holder {

    }

    public Holder holder;




    public SearchResultComplex() {

    }


    /**
     * Resets only type and holder. Payload fields keep their values, but with type 0, isValid
     * returns false until setType is called again.
     */
    public SearchResultComplex clear(){
        type = 0;
        holder = new Holder();
        return this;
    }
    public boolean isValid(){
        // Example: type 9 with user set is valid, but type 9 with only live set is not, because
        // each type is paired with exactly one payload field.
        if((type == TYPE_TEXT && text != null)
                || (type == TYPE_HEADER && header != null)
                || (type == TYPE_FORCE_LIVE && forceLive != null )
                || (type == TYPE_LIVE && live != null)
                || (type == TYPE_USER && user != null)
                || (type == TYPE_HIT_USER && hitUser != null)
                || (type == TYPE_KEYWORDS && keywords != null)
                || (type == TYPE_FUNCTION && function != null)){
            return true;
        }
        return false;
    }

    /**
     * Setters return this so calls can chain, e.g. new
     * SearchResultComplex().setType(TYPE_USER).setUser(u).
     */
    public SearchResultComplex setHeader(SearchHeader header) {
        this.header = header;
        return this;
    }

    public SearchResultComplex setHolder(Holder holder) {
        this.holder = holder;
        return this;
    }

    public SearchResultComplex setHitUser(SearchHitUser hitUser) {
        this.hitUser = hitUser;
        return this;
    }

    public SearchResultComplex setFunction(SearchFunction function) {
        this.function = function;
        return this;
    }

    public SearchResultComplex setForceLive(SearchForceLive forceLive) {
        this.forceLive = forceLive;
        return this;
    }

    public SearchResultComplex setKeywords(SearchKeywords keywords) {
        this.keywords = keywords;
        return this;
    }

    public SearchResultComplex setLive(SearchLive live) {
        this.live = live;
        return this;
    }

    public SearchResultComplex setText(SearchText text) {
        this.text = text;
        return this;
    }

    public SearchResultComplex setUser(SearchUser user) {
        this.user = user;
        return this;
    }



    public SearchResultComplex setType(int type) {
        this.type = type;
        return this;
    }



    public SearchResultComplex(LZModelsPtlbuf.searchResultComplex complex) {
        // A null message leaves type 0 and every payload null, so the entry is invalid; a message
        // without a type also leaves type at 0.
        if(complex == null) return;
        if(complex.hasType()){
            this.type = complex.getType();
        }
        if(complex.hasSearchResultText()){
            this.text = new SearchText(complex.getSearchResultText());
        }
        if(complex.hasComplexSearchHeader()){
            this.header = new SearchHeader(complex.getComplexSearchHeader());
        }
        if (complex.hasSearchResultForceLive()){
            this.forceLive = new SearchForceLive(complex.getSearchResultForceLive());
        }
        if(complex.hasSearchResultLive()){
            this.live = new SearchLive(complex.getSearchResultLive());
        }
        if(complex.hasSearchResultUser()){
            // The user payload built here is what LiveSearchResult wraps into a UserSearchCard.
            this.user = new SearchUser(complex.getSearchResultUser());
        }
        if(complex.hasSearchHitResultUser()){
            this.hitUser = new SearchHitUser(complex.getSearchHitResultUser());
        }
        if(complex.hasSearchResultKeywords()){
            this.keywords = new SearchKeywords(complex.getSearchResultKeywords());
        }
        if(complex.hasSearchResultFunction()){
            this.function = new SearchFunction(complex.getSearchResultFunction());
        }
    }


}
