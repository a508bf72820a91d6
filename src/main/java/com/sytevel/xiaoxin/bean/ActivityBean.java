/*
 * Holds the pop-up advertisement answer, whose data object carries the status, picture path and
 * link; data is null until something fills it.
 */
package com.sytevel.xiaoxin.bean;

/**
 * The advertisement pop-up answer: status 1 shows the picture at path, which opens link.
 */
public class ActivityBean {
	private ActInfo data;

	public ActInfo getData() { return data; }
	public void setData(ActInfo data) { this.data = data; }

	public static class ActInfo {
		private int status;
		private String link;
		private String path;

		public int getStatus() { return status; }
		public void setStatus(int status) { this.status = status; }
		public String getLink() { return link; }
		public void setLink(String link) { this.link = link; }
		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }

		/**
		 * Lists all three fields, which is handy for logging.
		 */
		@Override
		public String toString() {
			return "ActInfo [status=" + status + ", link=" + link + ", path=" + path + "]";
		}
	}
}
