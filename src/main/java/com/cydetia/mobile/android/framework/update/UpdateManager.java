package com.cydetia.mobile.android.framework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks whether the server offers a newer version of the app and, if the user wants it,
 * downloads and installs it.
 * <p>
 * The check is GET {@value #PATH_VERSION} at the version host (MBasicTransInfo.versionHost, else
 * the API host) with the parameters packageName and versionCode (the installed one); the answer
 * is a {@link VersionInfo}. A versionCode above the installed one is an update: the user is asked,
 * the apk (downloadUrl) is downloaded into FileUtil.getUpdateFolder() with a progress dialog
 * (layout fr_update_progress) and handed to the package installer, and
 * {@link OnOperateListener#onInstall()} is called. In every other outcome
 * {@link OnOperateListener#onFinish()} is called.
 */
public class UpdateManager {

	/** Path of the version endpoint. */
	public static final String PATH_VERSION = "/api/version";

	/** What the screen that asked for the check does next. */
	public interface OnOperateListener {

		/** The new version is being installed (the app should exit). */
		void onInstall();

		/** The check ended without an install (no update, refused, failed). */
		void onFinish();
	}

	/** The version the server offers. */
	public static class VersionInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer versionCode;
		private String versionName;
		private String downloadUrl;
		private String description;
		private Boolean force;

		public Integer getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(Integer versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public Boolean getForce() {
			return force;
		}

		public void setForce(Boolean force) {
			this.force = force;
		}
	}

	private final OnOperateListener listener;
	private final boolean autoCheck;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private UpdateManager(OnOperateListener listener, boolean autoCheck) {
		this.listener = listener;
		this.autoCheck = autoCheck;
	}

	/**
	 * @param listener  told how the check ended (may be null)
	 * @param autoCheck true for a check the app makes by itself: no message when there is no
	 *                  update or the check fails; false when the user asked for it
	 */
	public static UpdateManager getUpdateManager(OnOperateListener listener, boolean autoCheck) {
		return new UpdateManager(listener, autoCheck);
	}

	/**
	 * Checks for an update.
	 *
	 * @param showProgress show the loading dialog while checking
	 */
	public void checkAppUpdate(final Context context, final boolean showProgress) {
		final int currentCode = currentVersionCode(context);
		new MAsyncTask<Void, Void, VersionInfo>(new DataCallbackHandler<Void, Void, VersionInfo>() {
			@Override
			public boolean onPreExecute() {
				if (showProgress) {
					ProgressLoading.progressShow(context, "正在检查新版本...", false);
				}
				return true;
			}

			@Override
			public void onSuccess(VersionInfo info) {
				if (showProgress) {
					ProgressLoading.progressHide();
				}
				if (info != null && info.getVersionCode() != null && info.getVersionCode() > currentCode
						&& StringUtil.isNotBlank(info.getDownloadUrl())) {
					askUpdate(context, info);
				} else {
					if (!autoCheck) {
						ToastUtil.showMessage(context, "已是最新版本");
					}
					finish();
				}
			}

			@Override
			public void onError(AppException e) {
				if (showProgress) {
					ProgressLoading.progressHide();
				}
				if (!autoCheck) {
					ToastUtil.showMessage(context, e.getMessage());
				}
				finish();
			}
		}, context) {
			@Override
			protected VersionInfo doBackground(Void... params) {
				Map<String, Object> query = new HashMap<String, Object>();
				query.put("packageName", context.getPackageName());
				query.put("versionCode", currentCode);
				String json = HttpClientFactory.get(context, versionHost(context) + PATH_VERSION, query);
				return JSONUtil.parseJSON(json, VersionInfo.class);
			}
		}.execute();
	}

	private void askUpdate(final Context context, final VersionInfo info) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			finish();
			return;
		}
		final boolean force = Boolean.TRUE.equals(info.getForce());
		StringBuilder message = new StringBuilder();
		if (StringUtil.isNotEmpty(info.getVersionName())) {
			message.append("新版本：").append(info.getVersionName()).append('\n');
		}
		if (StringUtil.isNotEmpty(info.getDescription())) {
			message.append(info.getDescription());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(message.toString());
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download(context, info);
			}
		});
		if (!force) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
		builder.show();
	}

	private void download(final Context context, final VersionInfo info) {
		final Dialog dialog = new Dialog(context, R.style.fr_Dialog);
		dialog.setContentView(R.layout.fr_update_progress);
		dialog.setCancelable(false);
		final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
		final TextView progressText = (TextView) dialog.findViewById(R.id.update_progress_text);
		if (progressBar != null) {
			progressBar.setMax(100);
		}
		dialog.show();
		final File apk = new File(FileUtil.getUpdateFolder(), context.getPackageName() + "_"
				+ info.getVersionCode() + ".apk");
		new MAsyncTask<Void, Integer, File>(new DataCallbackHandler<Void, Integer, File>() {
			@Override
			public void onProgressUpdate(Integer... progress) {
				int percent = progress[0];
				if (progressBar != null) {
					progressBar.setProgress(percent);
				}
				if (progressText != null) {
					progressText.setText(percent + "%");
				}
			}

			@Override
			public void onSuccess(File file) {
				dismiss(dialog);
				install(context, file);
			}

			@Override
			public void onError(AppException e) {
				dismiss(dialog);
				ToastUtil.showMessage(context, "下载失败");
				finish();
			}
		}, context) {
			@Override
			protected File doBackground(Void... params) {
				HttpClientFactory.download(context, info.getDownloadUrl(), apk, new SimpleDownloadListener() {
					private int last = -1;

					@Override
					public void downloadProgress(int fullLength, int totalLength) {
						int percent = totalLength > 0 ? (int) (fullLength * 100L / totalLength) : 0;
						if (percent != last) {
							last = percent;
							publishProgress(percent);
						}
					}
				});
				return apk;
			}
		}.execute();
	}

	private void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android 7.0 a file:// address may not leave the app: the installer reads it from UpdateFileProvider.
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? UpdateFileProvider.getUri(context, apk)
				: Uri.fromFile(apk), UpdateFileProvider.APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage(context, "无法安装新版本");
			finish();
			return;
		} catch (RuntimeException e) {
			ToastUtil.showMessage(context, "无法安装新版本");
			finish();
			return;
		}
		if (listener != null) {
			listener.onInstall();
		}
	}

	private void finish() {
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFinish();
				}
			});
		}
	}

	private static void dismiss(Dialog dialog) {
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// the window is already gone
		}
	}

	private static String versionHost(Context context) {
		MBasicTransInfo info = BaseConfiguration.getBasicTransInfo(context);
		if (info != null && StringUtil.isNotBlank(info.getVersionHost())) {
			String host = info.getVersionHost().trim();
			while (host.endsWith("/")) {
				host = host.substring(0, host.length() - 1);
			}
			return host;
		}
		return BaseConfiguration.getHost(context);
	}

	@SuppressWarnings("deprecation")
	private static int currentVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
