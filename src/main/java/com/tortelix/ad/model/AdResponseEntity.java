package com.tortelix.ad.model;

import java.util.List;

/**
 * This is the response body of one ad request. The ads list holds the returned entries.
 */
public class AdResponseEntity {

    public int error_code;
    public String message;
    public String request_id;
    public String reuqi;
    public int total_num;
    public long expiration_time;
    public List<ADEntity> ads;

}
