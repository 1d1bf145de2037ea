/*
 * Identity card fields as plain strings; Lombok @Data adds the accessors, and verifyIdentify sends
 * the whole object as JSON.
 */
package cn.mm.anymarc.network.entity;

import lombok.Data;

@Data
public class IdentifyInfo {
    public String name;
    public String num;
    public String sex;
    public String nationality;
    public String birth;
    public String address;
    public String issue;
    public String fromDate;
    public String endDate;
    public String startDate;
    public String edate;
}
