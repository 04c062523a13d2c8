/*
 * Plain holder for the appointment detail response, filled by Gson through its private fields. It
 * holds the envelope of code, msg and data. Inside data is the booking itself, with its form items
 * in template and its approval steps in auditer_list. Callers can only read the fields, except
 * is_concern, the one field with a setter, so a screen can change the follow flag in the parsed
 * object.
 */
package com.norvedor.smarteducation.appointment.bean;

import java.util.List;

/**
 * 预约详情 (getAppointmentdetail), the whole answer read with Gson.
 */
public class AppointmentDetailEntity {

	private int code;
	private String msg;
	/**
	 * Gson leaves this null when the JSON has no data member, so getCode should be checked before
	 * getData is used.
	 */
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String created_id;
		private String user_name;
		private String avatar;
		private String created_time;
		private int status;
		private String apply_object;
		private String place;
		private String begin_time;
		private String end_time;
		private String contact_phone;
		private String content;
		private List<TemplateEntity> template;
		private List<AuditerEntity> auditer_list;
		/** A boolean in the answer, as the approval-style detail (ApproveDetail) reads it too. */
		private boolean can_operation;
		private int can_cancel;
		private int can_turn;
		private int can_invalid;
		private boolean is_concern;

		public String getId() {
			return id;
		}

		public String getCreated_id() {
			return created_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getCreated_time() {
			return created_time;
		}

		public int getStatus() {
			return status;
		}

		public String getApply_object() {
			return apply_object;
		}

		public String getPlace() {
			return place;
		}

		public String getBegin_time() {
			return begin_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getContact_phone() {
			return contact_phone;
		}

		public String getContent() {
			return content;
		}

		public List<TemplateEntity> getTemplate() {
			return template;
		}

		public List<AuditerEntity> getAuditer_list() {
			return auditer_list;
		}

		/**
		 * Returns the boolean as 1 or 0, so callers can test it with integers as they do
		 * can_cancel, can_turn and can_invalid. True gives 1; false or a missing field gives 0.
		 */
		public int getCan_operation() {
			return can_operation ? 1 : 0;
		}

		public int getCan_cancel() {
			return can_cancel;
		}

		public int getCan_turn() {
			return can_turn;
		}

		public int getCan_invalid() {
			return can_invalid;
		}

		/**
		 * Named after the field rather than isIs_concern. Gson reads the field directly, so the
		 * accessor's name has no effect on parsing.
		 */
		public boolean is_concern() {
			return is_concern;
		}

		public void setIs_concern(boolean is_concern) {
			this.is_concern = is_concern;
		}
	}

	/** One filled-in item of the booking form (key JoinUserCount, Principal, UseDevices or ActiveType). */
	public static class TemplateEntity {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/** One step of the approval flow, newest first. */
	public static class AuditerEntity {
		private String user_name;
		private String avatar;
		private String sign_img;
		private String content;
		private String audit_time;
		/**
		 * Kept as statu, the field name Gson matches, so renaming it would leave it 0 for every
		 * step.
		 */
		private int statu;

		public String getUser_name() {
			return user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSign_img() {
			return sign_img;
		}

		public String getContent() {
			return content;
		}

		public String getAudit_time() {
			return audit_time;
		}

		public int getStatu() {
			return statu;
		}
	}
}
