/*
 * Shows the signed-in user's profile on the "me" tab (name, avatar, score, sex badge, level,
 * description), a send-queue count badge and an unread service-form dot, and sends taps to
 * settings, the profile page, favorites, the send queue, or web pages for editing the profile and
 * listing service forms. Profile data comes from PersonInfoService through a callback that fills
 * the views and caches the name, and loadData limits how often it asks, based on the time of the
 * last fetch. Changing the avatar is a chain of activity results: camera (8193) or gallery (8194),
 * then a crop (26), then a background upload of a shrunken copy. imagePath and imageCorpPath carry
 * the chosen file from step to step, and imagePath is also kept through instance-state saves.
 */
package com.cydetia.view.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.common.net.NetUtil;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.common.widget.TrackBackGroundView;
import com.cydetia.view.main.base.BaseTopFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.service.PersonInfoService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.CircularImage;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.tianan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户个人信息
 */
public class PersonFragment extends BaseTopFragment {
    /**
     * Result code the profile-edit page must return for onActivityResult to reload the profile;
     * any other code, including PERSON_EDIT_FAIL, causes no reload.
     */
    public static final int PERSON_EDIT_SUCCESS = 1;
    public static final int PERSON_EDIT_FAIL    = 0;
    /**
     * Request code for the profile-edit WebActivity; the camera (8193), gallery (8194) and crop
     * (26) requests use literal codes in their own calls.
     */
    public static final int PERSON_EDIT         = 0x1001;
    /**
     * Path of the picture moving through the avatar chain: set by openCapture or by the gallery
     * branch before cropping, then replaced by imageCorpPath once a crop result arrives.
     */
    private String          imagePath;
    /**
     * Crop output path used only after a camera shot; the gallery branch sets it to null because
     * that crop writes straight to imagePath.
     */
    private String          imageCorpPath;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the camera target path so the 8193 result can still find the photo if the
        // fragment was recreated while the camera app was open.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_me;
    }

    @Override
    public void onResume() {
        // The count is read again on every resume, so uploads that finished or were queued
        // elsewhere show up when the user returns.
        loadSendQueueCount();
        // 如果服务单导航第一次打开，则不显示提示
        if (DJCacheUtil.readBoolean(mContext, "ServiceFormGuideOpened", true)
                || !DJCacheUtil.readBoolean(mContext, "myserviceform", true))
            unread_notification.setVisibility(View.GONE);
        else
            unread_notification.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * 载入发送队列数量
     */
    private void loadSendQueueCount() {
        try {
            // The count is scoped to both the current person ID and the current community ID, so
            // switching community changes the badge.
            mUploadCount = mUploadDao.findUploadCountByUid(DJCacheUtil.readPersonID(mContext), DJCacheUtil.readCommunityID());
            // number_send is null until findView has run; the check lets this method run safely
            // before the views exist.
            if (number_send != null) {
                // A count of zero hides the badge; any other value is shown as plain digits, for
                // example 3 becomes "3".
                if (mUploadCount == 0) {
                    number_send.setVisibility(View.GONE);
                } else {
                    number_send.setVisibility(View.VISIBLE);
                    number_send.setText(mUploadCount + "");
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The upload DAO needs mContext, which is set only once the view is created.
        mUploadDao = new UploadDao(mContext);
    }

    @Override
    protected void findView() {
        // The right icon is looked up by resource name at runtime; getIdentifier returns 0 when no
        // string named icon_setting exists in the package.
        topbarView.setRightIC(mContext.getResources().getIdentifier("icon_setting", "string", mContext.getPackageName()));
        setTitle(mContext.getString(R.string.me));
        space_rl = (RelativeLayout) findViewById(R.id.space_rl);

        person_userhead = (CircularImage) findViewById(R.id.person_userhead);
        person_username = (TextView) findViewById(R.id.person_username);
        card_level = (TrackBackGroundView) findViewById(R.id.card_level);
        person_score = (TextView) findViewById(R.id.person_score);
        person_sex = (RecCircleView) findViewById(R.id.person_sex);
        person_edit_ll = (LinearLayout) findViewById(R.id.person_edit_ll);
        favorit_ll = (LinearLayout) findViewById(R.id.favorit_ll);
        send_ll = (LinearLayout) findViewById(R.id.send_ll);
        serviceForm_ll = (LinearLayout) findViewById(R.id.serviceForm_ll);
        number_send = (TextView) findViewById(R.id.number_send);
        person_description = (TextView) findViewById(R.id.person_description);
        unread_notification = (ImageView) findViewById(R.id.unread_notification);
    }

    @Override
    protected void setListener() {
        // Every listener registered here is the fragment itself, and clicks are told apart by view
        // ID in onClickEvent.
        topbarView.setRightClickListener(this);

        person_userhead.setOnClickListener(this);
        space_rl.setOnClickListener(this);
        person_edit_ll.setOnClickListener(this);
        favorit_ll.setOnClickListener(this);
        send_ll.setOnClickListener(this);
        serviceForm_ll.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent;
        // The avatar, profile-edit and service-form actions are refused while the experience mode
        // reported by Configuration.getMISEXP is anything other than ExpStateNo; the other entries
        // are never gated.
        switch (v.getId()) {
            case R.id.topbar_right:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.space_rl:
                Intent personIntent = new Intent(mContext, PersonActivity.class);
                // 传入当前用户的姓名与ID
                personIntent.putExtra("personID", DJCacheUtil.readPersonID(mContext));
                // The name comes from the cache that initPersonMessage fills, so before the first
                // successful fetch it holds whatever was stored earlier.
                personIntent.putExtra("pName", DJCacheUtil.read("personName"));
                startActivity(personIntent);
                break;
            case R.id.person_userhead:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
                    break;
                }
                showDialog();
                break;

            case R.id.person_edit_ll:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showErrorToast(mContext, "体验环境下，\n暂不支持该操作");
                    break;
                }
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", 9);
                intent.putExtra("title", "编辑资料");
                // Builds a URL of the form base?access_token=T&companyID=C; for example, token abc
                // and community 7 give base?access_token=abc&companyID=7. The values are appended
                // without URL encoding.
                String url = Configuration.getWebUrl(mContext, R.string.goToModifyPersonBaseInfo) + "?access_token="
                        + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID();
                intent.putExtra("web_url", url);
                // Started for a result so the PERSON_EDIT case in onActivityResult can reload the
                // profile after a successful edit.
                startActivityForResult(intent, PERSON_EDIT);
                break;

            case R.id.favorit_ll:
                intent = new Intent(mContext, PersonFavActivity.class);
                startActivity(intent);
                break;

            case R.id.send_ll:
                intent = new Intent(mContext, SendingActivity.class);
                startActivity(intent);
                break;

            case R.id.serviceForm_ll:
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showErrorToast(mContext, "体验环境下，\n暂不支持该操作");
                    break;
                }

                // Writing false makes both refresh checks hide the unread dot from now on, so it
                // disappears for good after the first visit.
                DJCacheUtil.keepBoolean(mContext, "myserviceform", false);
                unread_notification.setVisibility(View.GONE);

                // Unlike the edit page, this page is started without a result, so returning from
                // it never triggers a profile reload.
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", 15);
                intent.putExtra("title", "我的服务单");
                intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToMyServiceForm) + "?access_token="
                        + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void processLogic() {

        // Sex and level stay hidden until the profile callback gets a non-null sex or a non-empty
        // level to show.
        person_sex.setVisibility(View.GONE);
        card_level.setVisibility(View.GONE);

        // 如果服务单导航第一次打开，则不显示提示
        if (DJCacheUtil.readBoolean(mContext, "ServiceFormGuideOpened", true)
                || !DJCacheUtil.readBoolean(mContext, "myserviceform", true))
            unread_notification.setVisibility(View.GONE);
        else
            unread_notification.setVisibility(View.VISIBLE);

        // A forced load fetches the profile at once, whatever the time since the last fetch.
        loadData(true);
        // Uses mUploadCount as it stands now; the field starts at 0, so the badge stays hidden
        // until loadSendQueueCount has stored a real count.
        if (mUploadCount == 0) {
            number_send.setVisibility(View.GONE);
        } else {
            number_send.setVisibility(View.VISIBLE);
            number_send.setText(mUploadCount + "");
        }
    }

    @Override
    public void onForceRefresh() {
        loadData(true);
        super.onForceRefresh();
    }

    @Override
    public void onStartFragment() {
        // The first call only marks the fragment as started, because processLogic has already
        // loaded the data; each later call reloads without forcing and re-reads the queue count.
        if (isInit) {
            loadData(false);
            loadSendQueueCount();
        } else {
            isInit = true;
        }
        super.onStartFragment();
    }

    /**
     * Shows the cached name and the default avatar at once, then requests the remote avatar and,
     * when due, fresh profile data.
     */
    public void loadData(boolean isForce) {
        person_username.setText(DJCacheUtil.read("personName"));

        // 获取当前用户头像
        person_userhead.setImageResource(R.drawable.user_head_def);

        // The avatar URL needs a person ID, so with no cached ID the default image stays.
        if (!StringUtil.isEmpty(DJCacheUtil.readPersonID(mContext))) {
            imageLoader.displayImage(
                    UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), DJCacheUtil.readPersonID(mContext), "2"),
                    person_userhead, defaultOptions);
        }

        if (!isForce) {
            // An unforced load asks TimeUtil.useNetRequest about the last fetch time with a window
            // of 1000 * 60 * 10 = 600000 ms, which is ten minutes.
            isForce = TimeUtil.useNetRequest(lastUpdatePersonInfo, 1000 * 60 * 10);
        }
        if (mPersonCommon == null || isForce) {
            initPersonMessage();
            // The fetch time is stamped when the request is sent, not when it succeeds, so a
            // failed request still delays the next unforced one.
            lastUpdatePersonInfo = TimeUtil.getTime();
        }
    }

    @Override
    protected void refreshTheme() {
        setTitle(mContext.getString(R.string.me));
        super.refreshTheme();
    }

    @SuppressWarnings("unchecked")
    private void initPersonMessage() {
        if (personInfoService == null) {
            // The service is created lazily on first use and then reused for every later fetch.
            personInfoService = ServiceFactory.getPersonInfoService(mContext);
        }
        personInfoService.getPersonInfo(DJCacheUtil.readPersonID(mContext), DJCacheUtil.readCommunityID(),
                new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {

                    @Override
                    public void onSuccess(MPersonCommon result) {
                        super.onSuccess(result);
                        // A null result leaves every view as it was; only a non-null result
                        // updates them.
                        if (result != null) {
                            MPersonBasic personBasic = result.getBasic();
                            MPersonDynam personDynam = result.getCount();

                            // The score line is shown only when both the counters and the score
                            // exist; intValue drops any fraction before "当前积分：" is prepended.
                            if (personDynam != null && personDynam.getScore() != null) {
                                person_score.setVisibility(View.VISIBLE);
                                person_score.setText("当前积分：" + personDynam.getScore().intValue());
                            }
                            person_username.setText(personBasic.getpName());
                            if (!StringUtil.isEmpty(personBasic.getDesc())) {
                                person_description.setText(personBasic.getDesc());
                            } else {
                                person_description.setText("暂无简介");
                            }

                            // A sex value of 1 picks the male icon and color_intro2_bg; any other
                            // non-null value picks the female icon and color_intro3_bg. A null sex
                            // leaves the badge in its current visibility.
                            if (personBasic.getSex() != null) {
                                person_sex.setVisibility(View.VISIBLE);
                                int sex;
                                if (personBasic.getSex() != null && personBasic.getSex().intValue() == 1) {
                                    sex = R.string.icon_male;
                                } else {
                                    sex = R.string.icon_female;
                                }
                                person_sex.setCirclePaintColor(personBasic.getSex() != null && personBasic.getSex().intValue() == 1 ? mContext
                                        .getResources().getColor(R.color.color_intro2_bg) : mContext.getResources().getColor(
                                        R.color.color_intro3_bg));
                                person_sex.setText(sex);
                            }

                            // The level badge is hidden again when the counters or the level are
                            // missing, so a stale level from an earlier fetch does not stay on
                            // screen.
                            if (personDynam != null && !StringUtil.isEmpty(personDynam.getLevel())) {
                                card_level.setVisibility(View.VISIBLE);
                                card_level.setText(personDynam.getLevel());
                            } else {
                                card_level.setVisibility(View.GONE);
                            }

                            // Only a non-empty name is cached, so an empty reply keeps the old
                            // cached name for the next loadData and for the profile intent.
                            if (!StringUtil.isEmpty(personBasic.getpName())) {
                                DJCacheUtil.keep("personName", personBasic.getpName());
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case PERSON_EDIT:
                if (resultCode == PERSON_EDIT_SUCCESS) {
                    initPersonMessage();
                }
                break;
            // Gallery result: the picked image is cropped to a 1:1, 144 by 144 output written to a
            // new upload file, and the crop result comes back under code 26.
            case 8194:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // 裁剪
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(selectedImage, "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("aspectX", 144);
                        cropIntent.putExtra("aspectY", 144);
                        cropIntent.putExtra("outputX", 144);
                        cropIntent.putExtra("outputY", 144);
                        cropIntent.putExtra("scale", true);
                        // 创建文件，以存放原图与裁剪后的图片
                        File file = FileUtil.findUploadPicture(FileUtil.createPictureName());
                        // imagePath now names the crop output, and imageCorpPath is cleared so
                        // case 26 uploads this file and not an older camera crop.
                        imagePath = file.getAbsolutePath();
                        imageCorpPath = null;
                        Uri out = Uri.fromFile(file);
                        cropIntent.putExtra("output", out);
                        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        // return-data
                        // true：只用于返回一个较小的图片数据，也就是输出数据可能不是outputX*outputY，不能用于功能要求较高的地方，例如保存bitmap到本地
                        // false：真正的全部数据，返回值为具体路径
                        cropIntent.putExtra("noFaceDetection", true); // no face
                                                                   // detection
                        cropIntent.putExtra("return-data", false);
                        startActivityForResult(cropIntent, 26);
                    }
                } else {
                    // A cancelled pick returns null data; the early return also skips the super
                    // call at the end of this method.
                    return;
                }
                break;
            // Camera result: the photo was written to imagePath by openCapture, so only that path
            // is checked, not the intent data.
            case 8193:
                if (StringUtil.isEmpty(imagePath)) {
                    DJToastUtil.showMessage(mContext, "添加失败");
                    return;
                }
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    // 裁剪
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 204);
                    cropIntent.putExtra("aspectY", 204);
                    cropIntent.putExtra("outputX", 204);
                    cropIntent.putExtra("outputY", 204);
                    cropIntent.putExtra("scale", true);

                    // 创建文件，以存放裁剪后的图片
                    imageCorpPath = imagePath.substring(0, imagePath.lastIndexOf(".")) + "_corp.jpg";
                    File cropFile = new File(imageCorpPath);
                    Uri out = Uri.fromFile(cropFile);
                    cropIntent.putExtra("output", out);
                    cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    cropIntent.putExtra("noFaceDetection", true); // no face detection
                    cropIntent.putExtra("return-data", false);

                    try {
                        // A copy of the uncropped photo is made through FileUtil.findOpenFile
                        // before cropping; a failed copy is only printed, and the crop still
                        // starts.
                        FileUtil.copyFile(imageFile, FileUtil.findOpenFile(FileUtil.createPictureName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startActivityForResult(cropIntent, 26);
                } else {
                    return;
                }
                break;
            // Crop result: the crop must return non-null data, and the camera crop path, when set,
            // takes over imagePath before the file is checked.
            case 26:
                if (data != null) {
                    if (!StringUtil.isEmpty(imageCorpPath)) {
                        imagePath = imageCorpPath;
                    }

                    if (StringUtil.isEmpty(imagePath)) {
                        DJToastUtil.showMessage(mContext, "选择文件失败");
                        return;
                    }

                    File file = new File(imagePath);
                    // The file must exist and be readable, because a cancelled crop can leave the
                    // output path with no file.
                    if (file.exists() && file.canRead()) {
                        uploadFile(person_userhead, imagePath);
                    } else {
                        DJToastUtil.showMessage(mContext, "选择文件失败");
                    }

                }
                break;
        }
        // Every case that runs to its break reaches this super call; the early returns above skip
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Only imagePath is kept; it is the value the camera result needs after the fragment
            // is recreated.
            outState.putString("imagePath", imagePath);
        }
        super.onSaveInstanceState(outState);
    }

    private void showDialog() {
        List<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("相册");
        showAlert(mContext, "操作", items, new DialogUtil.OnDialogItemClickListener() {

            @Override
            public void onDialogItemClick(int item) {
                // Item indexes follow the order the labels were added: 0 is the camera, 1 is the
                // gallery.
                switch (item) {
                    case 0:
                        openCapture();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }
        }, null);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Both picture sources check SDCardUtil first, because the camera output and the crop
        // files are created by FileUtil.
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(mContext, "SD卡不可用");
        } else {
            // 启动相册浏览
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 8194);
        }
    }

    /**
     * 开启相机
     */
    private void openCapture() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showMessage(mContext, "SD卡不可用");
        } else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 创建文件，以存放原图与裁剪后的图片
            File file = FileUtil.findUploadPicture(FileUtil.createPictureName());
            // The path is stored before the camera starts, because the camera writes to this Uri
            // and case 8193 reads the file back from imagePath.
            imagePath = file.getAbsolutePath();
            Uri out = Uri.fromFile(file);
            intent.putExtra("output", out);
            startActivityForResult(intent, 8193);
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(final ImageView iv, String path) {
        // The upload sends a smaller copy made by ImageUtil.getSmallerImage, not the cropped file
        // itself; if making the copy fails, nothing is uploaded.
        final File uploadFile = FileUtil.findUploadAvatar(FileUtil.createPictureName());
        if (ImageUtil.getSmallerImage(path, uploadFile)) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    showProgressLoading("上传中", false);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The avatar view is updated locally from the uploaded copy, scaled to a
                    // 144-pixel center square, and AvatarUtil.deleteUserAvatar is called with the
                    // current person ID.
                    if (result) {

                        try {
                            Bitmap bitmap = ImageUtil.centerSquareScaleBitmap(uploadFile.getAbsolutePath(), 144);
                            iv.setImageBitmap(bitmap);

                            DJToastUtil.showCrouton(mContext, "上传成功");
                            AvatarUtil.deleteUserAvatar(mContext, DJCacheUtil.readPersonID(mContext));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showImageToast("上传失败");
                    }
                    // The temporary copy is deleted and the progress dialog closed whether the
                    // upload worked or not.
                    uploadFile.delete();
                    hideProgressLoading();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Returns true only when a network is present and NetUtil.uploadFile does not
                    // throw; with no network it returns false without trying.
                    if (NetUtil.hasNetwork(mContext)) {
                        try {
                            String url = UrlUtil.getRequestUrl(mContext, R.string.avatar_upload);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("access_token", DJCacheUtil.readToken());

                            // The copy is sent as a multipart part named "file", with the access
                            // token as the only extra form field.
                            FormFile formfile = new FormFile("file", uploadFile.getName(), uploadFile, null);
                            NetUtil.uploadFile(url, map, formfile, mContext);
                            return true;
                        } catch (Exception e) {
                            Logger.E("PersonFragment", e);
                        }
                    }

                    return false;
                }

            }.execute();
        } else {
            DJToastUtil.showCrouton(mActivity, "文件上传失败，请检查文件是否存在");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitle(String title) {
        // A non-blank title from ConfigManager entry 3 replaces the title passed in, so every
        // setTitle call here, including the one in refreshTheme, can be overridden by
        // configuration.
        String configTitle = ConfigManager.getTitle(mContext, 3);

        super.setTitle(!StringUtil.isBlank(configTitle) ? configTitle : title);
    }

    @Override
    public String getPageID() {
        return "Me";
    }

    private MPersonCommon   mPersonCommon;
    /**
     * Package-private flag set by the first onStartFragment call so that only later calls reload
     * the data.
     */
    boolean                 isInit          = false;
    private RelativeLayout  space_rl;
    private LinearLayout    person_edit_ll;
    private LinearLayout    favorit_ll;
    private LinearLayout    send_ll;
    private LinearLayout    serviceForm_ll;
    /**
     * Time string from TimeUtil.getTime, stamped when a fetch is sent and passed back to
     * TimeUtil.useNetRequest to limit refetches.
     */
    private String          lastUpdatePersonInfo;
    private TrackBackGroundView card_level;
    private RecCircleView   person_sex;
    private TextView        person_score;
    private TextView        person_username;
    private CircularImage   person_userhead;
    private TextView        number_send;
    private TextView        person_description;
    private UploadDao       mUploadDao;
    /**
     * Last count read by loadSendQueueCount; it stays 0 if reading throws.
     */
    private int             mUploadCount;
    private PersonInfoService personInfoService;
    /**
     * Dot on the service-form entry; onResume and processLogic both set it from the same two
     * cached flags.
     */
    private ImageView unread_notification;
}
