/*
 * Serializable bean for one written note, holding content, time, image, video, read type and a
 * resource id, all strings. noteImage and noteVideo have setters but no getters, so outside code
 * sees them only through toString.
 */
package com.sellaRel.www.domain;

import java.io.Serializable;

public class NoteWriteInfo implements Serializable {
	private String noteContent;
	private String noteTime;
	private String noteImage;
	private String noteVideo;
	private String noteReadType;
	private String resourseId;

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public void setNoteImage(String noteImage) {
		this.noteImage = noteImage;
	}

	public void setNoteVideo(String noteVideo) {
		this.noteVideo = noteVideo;
	}

	public String getNoteReadType() {
		return noteReadType;
	}

	public void setNoteReadType(String noteReadType) {
		this.noteReadType = noteReadType;
	}

	public String getResourseId() {
		return resourseId;
	}

	public void setResourseId(String resourseId) {
		this.resourseId = resourseId;
	}

	@Override
	public String toString() {
		// Joins all six fields, and an unset field prints as the text null, for example
		// NoteWriteInfo [noteContent=hi, noteTime=null, ...].
		return "NoteWriteInfo [noteContent=" + noteContent + ", noteTime=" + noteTime
				+ ", noteImage=" + noteImage + ", noteVideo=" + noteVideo
				+ ", noteReadType=" + noteReadType + ", resourseId=" + resourseId + "]";
	}
}
