/*
 * Builds per-user, timestamped OSS keys under living/ for local MP4 and AMR files, starts their
 * uploads through ALIUpload and returns the key. It also downloads a remote file on a new thread
 * and, for files other than AMR, saves a PNG thumbnail under BaseFinalNumber.LOCAL_THUR.
 */
package com.sytevel.xiaoxin.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.base.UserCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadVideo {
	public static String UpLoadVideo(final Context context, String m_video) {
		try {
			InputStream in = new FileInputStream(new File(m_video));
			// The key has the form living/<userId>/<yyyyMMddHHmmss>.mp4, so two uploads by one
			// user within the same second get the same key.
			String filename = UserCache.getInstance(context).getUserId() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			m_video = "living/" + filename + ".mp4";

			// The upload runs in the background with no callback, so the returned key does not
			// mean it finished; if the file cannot be opened, the local path passed in is returned
			// unchanged.
			ALIUpload.getInstance().asyncUpload2(in, m_video,null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return m_video;
	}

	public static String UpLoadRecord(final Context context, String m_record) {
		try {
			InputStream in = new FileInputStream(new File(m_record));
			String filename = UserCache.getInstance(context).getUserId() + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			m_record = "living/" + filename + ".amr";
			ALIUpload.getInstance().asyncUpload3(in, m_record);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return m_record;
	}

	public static void DownloadVideo(final String localpath, final String netpath) {
		new Thread(new Runnable() {
			public void run() {
				try {
					URL myURL = new URL("https://video.example/" + netpath);

					URLConnection conn = myURL.openConnection();

					conn.connect();

					InputStream is = conn.getInputStream();

					File file = new File(localpath);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];

					while (true) {
						// read returns -1 at end of stream; each pass writes exactly the bytes
						// read, at most 1024.
						int numread = is.read(buf);

						if (numread == -1)

						{
							break;
						}
						fos.write(buf, 0, numread);

					}

					fos.flush();

					fos.close();
					is.close();

					// Audio files stop here; only other files get a thumbnail.
					if((netpath.endsWith(".amr") |netpath.endsWith(".AMR")) ){
						return;
					}

					getThumbnails(localpath, netpath);


				} catch (Exception e) {

					// Any failure in the download or in making the thumbnail is only printed; the
					// caller is never told.
					e.printStackTrace();
				}

			}

		}).start();

	}

	private static void getThumbnails(final String localpath, final String netpath) throws IOException,
			FileNotFoundException {
//创建空的文件夹
		File fd = new File(BaseFinalNumber.LOCAL_THUR);
		if (!fd.exists()) {
			fd.mkdirs();
		}
		//创建后的文件为png类型
		int start = netpath.lastIndexOf("/");
		int end = netpath.lastIndexOf(".");
		// Takes the text from the last "/" up to the last ".", slash included: living/15/abc.mp4
		// gives "/abc", so the file becomes LOCAL_THUR + "//abc.png".
		String sname = netpath.substring(start, end);
		String vpath = BaseFinalNumber.LOCAL_THUR + "/" + sname + ".png";

		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(localpath, MediaStore.Video.Thumbnails.MINI_KIND);
		// createVideoThumbnail returns null when it cannot produce a frame, and then no file is
		// written.
		if (bitmap == null) {
			return;
		}

		File f = new File(vpath);
		f.createNewFile();
		FileOutputStream fOut = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();

		fOut.close();
	}
}
