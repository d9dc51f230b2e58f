/*
 * Serializable data holder for one record: an id, a numeric type and its name, content and options
 * text, a list of answer items, a list of student answers and a stats object, plus solution and
 * date strings. Only getters are declared, and solution, createDate and updateDate have none, so
 * those three fields cannot be read through this class.
 */
package com.mireto.parent.entity;

import com.mireto.teacher.entity.HWQestionChild;
import com.mireto.teacher.entity.HWQuestionAnswers;
import com.mireto.teacher.entity.Stats;

import java.io.Serializable;
import java.util.List;

public class ChildHWEntity implements Serializable
{

	/**
	 * Fixed explicitly so that serialized instances stay compatible for as long as this value is
	 * kept unchanged.
	 */
	private static final long serialVersionUID = 5672023968893076896L;

	private String id;
	private int type;
	private String typeName;
	private String content;
	private String options;

	private List<HWQestionChild> tcAnswerItemSet;

	private List<HWQuestionAnswers> studentAnswers;
	private Stats stats;

	private String	solution;
	private String	createDate;
	private String	updateDate;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getContent() {
		return content;
	}

	public String getOptions() {
		return options;
	}

	public List<HWQestionChild> getTcAnswerItemSet() {
		return tcAnswerItemSet;
	}

	public List<HWQuestionAnswers> getStudentAnswers() {
		return studentAnswers;
	}
	
	public Stats getStats() {
		return stats;
	}

}
