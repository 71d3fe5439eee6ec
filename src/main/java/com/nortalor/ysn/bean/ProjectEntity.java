/*
 * Describes one project record: text fields, a total amount held in fen, a rate, attachment links
 * and a publishing status. It also turns the amount into a short display string in yuan or in
 * units of ten thousand yuan. Apart from that formatting and isPublished, which compares status
 * with STATUS_PUBLISHED, the methods only read and write fields. toString lists every field.
 */
package com.nortalor.ysn.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectEntity implements Serializable {

    /**
     * Stays -1 until an id is set.
     */
    private int id = -1;

    private  String name = "";

    private  String logo = "";

    private  String intro = "";

    /**
     * Whole fen; 100 fen make one yuan, and getTotalAmountMillionDisplay relies on that ratio.
     */
    private long totalAmount = 0L; //单位分

    private String img = "";

    private String company = "";

    private String companyIntro = "";

    private String desc = "";

    private String contractUrl = "";

    /**
     * Stored as given; no method here scales or checks it.
     */
    private float brokerageRate = 0.0f;

    private String saleProcress = "";

    private String attention = "";

    private String material = "";

    /**
     * Starts empty rather than null, but the setter may still store null.
     */
    private ArrayList<String> attachmentList = new ArrayList<>();

    private  boolean isOrder = false;
    private  boolean isRecommend = false;

    /**
     * Defaults to published, so isPublished is true for a newly built entity until status is
     * changed.
     */
    private int status = STATUS_PUBLISHED;

    public ProjectEntity()
    {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Below 10,000 yuan (1,000,000 fen) the amount shows as whole yuan, otherwise as whole units
     * of ten thousand yuan, and integer division drops any remainder. For example 150,099 fen
     * gives 150099 / 100 = 1500, shown as 1500元, and 2,590,000 fen gives 2590000 / 1000000 = 2,
     * shown as 2万元.
     */
    public String getTotalAmountMillionDisplay() {
        String result;
        // 10,000 yuan expressed in fen: 10000 × 100 = 1,000,000.
        long millionInFen = 10000 * 100;
        // Negative amounts also take this branch; -500 fen prints as -5元.
        if (totalAmount < millionInFen) {
            if (totalAmount == 0) {
                result = "0元";
            } else {
                result = (totalAmount / 100) + "元";
            }
        } else {
            result = (totalAmount / millionInFen) + "万元";
        }

        return result;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyIntro() {
        return companyIntro;
    }

    public void setCompanyIntro(String companyIntro) {
        this.companyIntro = companyIntro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public float getBrokerageRate() {
        return brokerageRate;
    }

    public void setBrokerageRate(float brokerageRate) {
        this.brokerageRate = brokerageRate;
    }

    public String getSaleProcress() {
        return saleProcress;
    }

    public void setSaleProcress(String saleProcress) {
        this.saleProcress = saleProcress;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public ArrayList<String> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<String> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only STATUS_PUBLISHED counts, so every other status value, including reviewed, waiting and
     * removed, returns false.
     */
    public boolean isPublished() {
        return status == STATUS_PUBLISHED;
    }

    /**
     * Values for status; only STATUS_PUBLISHED is tested by a method here, and the setter accepts
     * any int.
     */
    public static final int STATUS_WAITINGREVIEW = 0;//待审核
    public static final int STATUS_REVIEWED = 1;//审核通过
    public static final int STATUS_PUBLISHED = 2;//已发布
    public static final int STATUS_REMOVED = 3;//已下架

    @Override
    public String toString() {
        return "ProjectEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", intro='" + intro + '\'' +
                ", totalAmount=" + totalAmount +
                ", img='" + img + '\'' +
                ", company='" + company + '\'' +
                ", companyIntro='" + companyIntro + '\'' +
                ", desc='" + desc + '\'' +
                ", contractUrl='" + contractUrl + '\'' +
                ", brokerageRate=" + brokerageRate +
                ", saleProcress='" + saleProcress + '\'' +
                ", attention='" + attention + '\'' +
                ", material='" + material + '\'' +
                ", attachmentList=" + attachmentList +
                ", isOrder=" + isOrder +
                ", isRecommend=" + isRecommend +
                ", status=" + status +
                '}';
    }
}
