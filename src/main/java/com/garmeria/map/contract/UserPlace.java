/*
 * Describes a place saved under an account as a mutable bean. It holds address, postal code and
 * contact details, media links, creation date and time, a type, the WKT text and a UUID for the
 * place itself. Each accessor reads or writes its field unchanged, so no format is checked for
 * phone numbers, links, dates or the WKT value.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class UserPlace {
    private String Address;
    private String Codepost;
    private String Comments;
    /**
     * The creation date and time are separate strings. Nothing fills them in automatically, so a
     * new instance has both null until they are set.
     */
    private String CreateDate;
    private String CreateTime;
    private String ImageAddress;
    private String Mobile;
    /**
     * NidAccount is text while NidPlace is a UUID, so only the place identifier must be a valid
     * UUID to be stored.
     */
    private String NidAccount;
    private UUID NidPlace;
    private String PlaceName;
    /**
     * PlaceType is free text, and no set of allowed types is enforced here.
     */
    private String PlaceType;
    private String Telephone;
    private String VideoUrl;
    /**
     * Stored and returned as raw text; nothing here parses or validates it.
     */
    private String WKT;
    private String Website;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCodepost() {
        return Codepost;
    }

    public void setCodepost(String codepost) {
        Codepost = codepost;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getImageAddress() {
        return ImageAddress;
    }

    public void setImageAddress(String imageAddress) {
        ImageAddress = imageAddress;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getNidAccount() {
        return NidAccount;
    }

    public void setNidAccount(String nidAccount) {
        NidAccount = nidAccount;
    }

    public UUID getNidPlace() {
        return NidPlace;
    }

    public void setNidPlace(UUID nidPlace) {
        NidPlace = nidPlace;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getPlaceType() {
        return PlaceType;
    }

    public void setPlaceType(String placeType) {
        PlaceType = placeType;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getWKT() {
        return WKT;
    }

    public void setWKT(String WKT) {
        this.WKT = WKT;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }
}
