/*
 * Holds one product review: buyer name, comment time and text, image link, star grade, merchant
 * reply and reply time, appraisal code and merchant score. Each is read and written through plain
 * getters and setters with no validation.
 */
package com.solnerio.app.bean;

public class PingLunBean {
   /**
    * The appraisal code takes the values listed beneath it; setAppraise accepts any int, so 0 or 5
    * is stored as is.
    */
   private int appraise;
   //（1=好评，2=中评 ，3=差评，4=未评论）
   private String buyName;
   private String commentTime;
   private int grade;// 等级（1-5）这是商品评论
   private String replyTime;
   private String replyContent;
   private String content;
   private String commUrl;
   /**
    * 商家评分
    */
   private double  grading;

   public int getAppraise() {
      return appraise;
   }

   public void setAppraise(int appraise) {
      this.appraise = appraise;
   }

   public String getBuyName() {
      return buyName;
   }

   public void setBuyName(String buyName) {
      this.buyName = buyName;
   }

   public String getCommentTime() {
      return commentTime;
   }

   public void setCommentTime(String commentTime) {
      this.commentTime = commentTime;
   }

   public int getGrade() {
      return grade;
   }

   public void setGrade(int grade) {
      this.grade = grade;
   }

   public String getReplyTime() {
      return replyTime;
   }

   public void setReplyTime(String replyTime) {
      this.replyTime = replyTime;
   }

   public String getReplyContent() {
      return replyContent;
   }

   public void setReplyContent(String replyContent) {
      this.replyContent = replyContent;
   }

   public String getContent() {
      return content;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public String getCommUrl() {
      return commUrl;
   }

   public void setCommUrl(String commUrl) {
      this.commUrl = commUrl;
   }

   public double getGrading() {
      return grading;
   }

   public void setGrading(double grading) {
      this.grading = grading;
   }
}
