/*
 * Carries what is shared about one item and renders it as a JSON string through toString. The five
 * common fields are always written. switchType then adds only the fields that belong to attType,
 * and getParam turns each null string into "" so every written key has a string value. Callers
 * fill the object through a constructor and setters before calling toString. Fields that are set
 * but not listed for the current attType are left out of the output.
 */
package com.mireto.parent.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 分享传递数据
 */
public class ShareEntity implements Serializable {

    private static final long serialVersionUID = 6283975881317779389L;
    private String resId; //模块ID --视频/音频等ID
    private String attType; //模块类型  --视频/音频等
    private String title; //标题
    private String content; //描述
    private String imgUrl; //特征图片

    private String readId; //读/写/聊/见 自己的Id
    private String soundUrl; // 音频地址
    private String imageUrl; // 图片地址
    private String videoUrl; // 视频地址
    private String pdfUrl;//Pdf地址
    private String videoCoverUrl; // 视频封面地址

    private String questionId;//问题模块id
    private int questionType;//问题模块类型
    private String baiduDocId;//百度文档Id
    private String baiduDocType;//百度文档类型

    private String voteId; //投票
    private String homeworkId; //作业
    private String examId; //考试
    private String examType;  //考试类型
    private String examStatus;//考试状态

    private String publicId; //公众空间Id
    private String userId; //个人空间Id

    private String videoId; //polyv视频Id
    private String videoName; //polyv视频Name

    private String exerciseId; //练习Id

    public ShareEntity() {
    }

    /**
     * The single id fills both resId and readId, so a "read" share built here writes the same id
     * under both keys.
     */
    public ShareEntity(String attType, String title, String resId) {
        this.attType = attType;
        this.title = title;
        this.readId = resId;
        this.resId = resId;
    }

    /**
     * resId is left null here, so toString writes resId as "" for shares built this way.
     */
    public ShareEntity(String attType, String title, String videoId, String videoName) {
        this.attType = attType;
        this.title = title;
        this.videoId = videoId;
        this.videoName = videoName;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttType() {
        return attType;
    }

    public void setAttType(String attType) {
        this.attType = attType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setBaiduDocId(String baiduDocId) {
        this.baiduDocId = baiduDocId;
    }

    public String getBaiduDocType() {
        return baiduDocType;
    }

    public void setBaiduDocType(String baiduDocType) {
        this.baiduDocType = baiduDocType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String toString() {
        // Keys appear in insertion order: the five common keys first, then the type-specific ones.
        // For example, attType "polyvVideo" with videoId "v1" and no videoName gives resId,
        // attType, title, content and imgUrl, then videoId "v1" and videoName "".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resId", getParam(resId));
        jsonObject.addProperty("attType", getParam(attType));
        jsonObject.addProperty("title", getParam(title));
        jsonObject.addProperty("content", getParam(content));
        jsonObject.addProperty("imgUrl", getParam(imgUrl));
        switchType(jsonObject);
        return jsonObject.toString();
    }

	/**
	 * 按模块类型添加对应的字段
	 */
	private void switchType(JsonObject jsonObject) {
		// A null attType would throw in the string switch. Returning early means only the common
		// fields are written.
		if (attType == null) {
			return;
		}
		// Any attType outside these cases adds nothing. Matching is exact and case-sensitive, so
		// "Video" gets no extra keys.
		switch (attType) {
		case "vote":
			jsonObject.addProperty("voteId", getParam(voteId));
			break;
		case "homework":
			jsonObject.addProperty("homeworkId", getParam(homeworkId));
			break;
		case "exam":
			jsonObject.addProperty("examId", getParam(examId));
			jsonObject.addProperty("examType", getParam(examType));
			jsonObject.addProperty("examStatus", getParam(examStatus));
			break;
		case "baiduDoc":
			jsonObject.addProperty("baiduDocId", getParam(baiduDocId));
			jsonObject.addProperty("baiduDocType", getParam(baiduDocType));
			break;
		case "video":
			jsonObject.addProperty("videoUrl", getParam(videoUrl));
			jsonObject.addProperty("videoCoverUrl", getParam(videoCoverUrl));
			break;
		case "sound":
			jsonObject.addProperty("soundUrl", getParam(soundUrl));
			break;
		case "read":
			jsonObject.addProperty("readId", getParam(readId));
			break;
		case "image":
			jsonObject.addProperty("imageUrl", getParam(imageUrl));
			break;
		case "pdf":
			jsonObject.addProperty("pdfUrl", getParam(pdfUrl));
			break;
		case "question":
			jsonObject.addProperty("questionId", getParam(questionId));
			// questionType is an int and is written as a JSON number; the other fields are written
			// as strings.
			jsonObject.addProperty("questionType", questionType);
			break;
		case "polyvVideo":
			jsonObject.addProperty("videoId", getParam(videoId));
			jsonObject.addProperty("videoName", getParam(videoName));
			break;
		case "personZone":
			jsonObject.addProperty("userId", getParam(userId));
			break;
		case "publicZone":
			jsonObject.addProperty("publicId", getParam(publicId));
			break;
		case "exercise":
			jsonObject.addProperty("exerciseId", getParam(exerciseId));
			break;
		}
	}

	/**
	 * Maps null to "" so addProperty never writes a JSON null. Other values, including "", pass
	 * through unchanged.
	 */
	private String getParam(String param) {
		return param == null ? "" : param;
	}
}
