/*
 * Gathers what a WeChat share needs for a feed, a blog, a community or the portal: a title, a
 * short text, a thumbnail bitmap with its source URL, and a share page URL, all delivered through
 * OnShareListener. Each public entry method stores the listener and text in instance fields and
 * then starts an asynchronous universal-image-loader request. A successful load records the bitmap
 * and its URL. A failed or skipped load falls back to the community avatar. The chain ends in
 * getPageUrl, or in callback for the portal, which calls onPrepare or onError. An instance
 * therefore holds the state of the latest share request.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.model.WeixinWebPageBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 分享管理
 */
public class ShareManager {
    
    /**
     * Shared loader singleton; every load below is asynchronous and reports back through a
     * SimpleImageLoadingListener.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Caches in memory and on disk and applies EXIF orientation; RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888, halving thumbnail memory.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    
    /**
     * Stays null until some load succeeds; every delivery path decodes app_logo in its place when
     * it is still null.
     */
    private Bitmap weixinBmp;
    /**
     * Set together with weixinBmp, and only when a load succeeds.
     */
    private String weixinImageUrl;
    private String weixinTitle;
    private String weixinContent;
    
    /**
     * Id sent to getSharePage: the feed id, the source info id for the info-type 2/5 subtype 0
     * case, the blog id, or null for a community share.
     */
    private String infoId;
    /**
     * 1 for feeds, 2 for blogs and that feed case, 3 for community shares; getPageUrl picks how
     * the page URL is built from it.
     */
    private int requestType;
    /**
     * Replaced by every public share call and read again at each delivery.
     */
    private OnShareListener onShareListener;
    
    /**
     * 友门户分享
     * @param context
     * @param sessionHash
     * @param communityID
     * @param imageUrl
     * @param onShareListener
     */
    public void sharePortalWeixin(final Context context, final String sessionHash, final String communityID, String imageUrl, OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
        
        // With no image URL, the portal share goes straight to the community avatar.
        if (!StringUtil.isEmpty(imageUrl)) {
			imageLoader.loadImage(imageUrl, defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure the community avatar is loaded instead, and that path delivers
					// either way.
					loadCommunityIconWithPortal(context, sessionHash, communityID);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					// Portal shares have no share page, so callback passes a null page URL.
					callback(context);
				}
			});
        } else {
        	loadCommunityIconWithPortal(context, sessionHash, communityID);
        }
    }
    /**
     * (友门户) 加载社区icon
     * @param context
     * @param sessionHash
     * @param communityID
     */
	private void loadCommunityIconWithPortal(final Context context, final String sessionHash, final String communityID) {
		// Both outcomes end in callback, so the listener hears back even when the avatar cannot be
		// loaded.
		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(context, communityID, "2"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback(context);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				callback(context);
			}
		});
	}
    /**
     * Final step for portal shares: substitutes app_logo when no image loaded, then reports with a
     * null page URL.
     */
    public void callback(Context context) {
    	if (weixinBmp == null) {
    		weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
    	}
    	if(onShareListener != null){
            onShareListener.onPrepare(null,weixinTitle,weixinContent,weixinBmp,weixinImageUrl);
        }
    }
    
    /**
     * 微信分享 (feed列表)
     * @param context
     * @param sessionHash
     * @param communityID
     * @param feed
     * @param onShareListener
     */
    public void shareWeixin(final Context context, final String sessionHash, final String communityID, MFeed feed, OnShareListener onShareListener) {
        this.onShareListener = onShareListener;

        // A null feed is reported with code -1 before any state is changed.
        if (feed == null) {
        	if(this.onShareListener != null){
        		this.onShareListener.onError(-1, "要分享内容不存在或者已被删除");
        	}
        	return;
        }
        FeedContent feedContent = null;
        
        if (!StringUtil.isEmpty(feed.getContent())) {
            Gson gson = new Gson();
            // Content is parsed as JSON into FeedContent; its title and summary are used only in
            // the info-type 2/5 subtype 0 case.
            feedContent = gson.fromJson(feed.getContent(), FeedContent.class);
            
            weixinContent = SpannableUtil.getText(feed.getContent());
        	// Example: 50 characters of plain text become the first 40 plus "...", 43 characters
        	// in all.
        	if (weixinContent != null && weixinContent.length() > 40) {
        		weixinContent = weixinContent.substring(0, 40) + "...";
        	}
        } else {
            // An empty FeedContent keeps the feedContent.title and summary reads below from
            // hitting null.
            feedContent = new FeedContent();
            weixinContent = null;
        }
        // Tag names are the default title, with a fixed fallback when absent.
        weixinTitle = feed.getTagNames() == null ? "分享" : feed.getTagNames();
        infoId = feed.getFeedID();
        requestType = 1;
        
        // This case overrides the title and summary from the parsed content and asks for the page
        // of the source item with type 2.
        if (("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType())) && "0".equals(feed.getSubType())) {
			//转发博客
        	if (!StringUtil.isEmpty(feedContent.title)) {
        		weixinTitle = feedContent.title;
        	} else {
				weixinTitle = "博客";
        	}
        	if (!StringUtil.isEmpty(feedContent.summary)) {
        		weixinContent = feedContent.summary;
        	}
            infoId = feed.getSourceInfoID();
            requestType = 2;
		} 
        
        List<MAttachment> pics = feed.getPics();
        final MFeedRichText richtextObj = feed.getText();
    	if ("13".equals(feed.getInfoType()) && richtextObj != null) {
    		//富文本
			if (!StringUtil.isEmpty(richtextObj.getCoverPicID())) {
    			// The cover is fetched with the community ID from DJCacheUtil, not the communityID
    			// parameter.
    			imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, sessionHash, DJCacheUtil.readCommunityID(), richtextObj.getCoverPicID(), 3), defaultOptions, new SimpleImageLoadingListener() {

    				@Override
    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    					loadCommunityIcon(context, sessionHash, communityID);
    				}
    				
    				@Override
    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    					weixinBmp = loadedImage;
    					weixinImageUrl = imageUri;
    					getPageUrl(context, sessionHash, communityID);
    				}
    			});
			} else {
				// With no cover, the image URL and a local template_cover_<templateID> drawable
				// are derived from the template id, with template_cover_2 given as the default
				// resource; the bitmap is ready at once, so getPageUrl is called directly.
				weixinImageUrl = Configuration.getWebHost(context) + "/resources/v1/images/index_richtext_cover_" + richtextObj.getTemplateID() + ".png";
				weixinBmp = ImageUtil.drawableToBitmap(context.getResources().getDrawable(ResourceUtils.getResourceID(context, "template_cover_"+richtextObj.getTemplateID(), "drawable", R.drawable.template_cover_2)));
				getPageUrl(context, sessionHash, communityID);
			}
    	} else if (pics != null && pics.size() > 0) {
			// Only the first attachment is used as the thumbnail.
			imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, sessionHash, communityID, pics.get(0).getFileID(), 1), defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed picture falls back to the community icon, which reaches getPageUrl
					// whatever happens.
					loadCommunityIcon(context, sessionHash, communityID);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					getPageUrl(context, sessionHash, communityID);
				}
			});
		} else {
			loadCommunityIcon(context, sessionHash, communityID);
		}
    }
    
    /**
     * 微信分享
     * @param context
     * @param sessionHash
     * @param communityID
     * @param blog
     * @param onShareListener
     */
    public void shareWeixin(final Context context, final String sessionHash, final String communityID, MBlog blog, OnShareListener onShareListener) {
        this.onShareListener = onShareListener;

        // A null blog is reported with code -1 before any state is changed.
        if (blog == null) {
        	if(this.onShareListener != null){
        		this.onShareListener.onError(-1, "要分享内容不存在或者已被删除");
        	}
        	return;
        }
        
        if (StringUtil.isEmpty(blog.getTitle())) {
        	weixinTitle = "博客";
		} else {
			weixinTitle = blog.getTitle();
		}
        // The summary is passed on as is and may be null.
        weixinContent = blog.getSummary();
        requestType = 2;
        infoId = blog.getBlogID();
        
        // Without a blog picture, the community icon is used.
        if (!StringUtil.isEmpty(blog.getPicID())) {
			imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(context, sessionHash, communityID, blog.getPicID(), 1), defaultOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadCommunityIcon(context, sessionHash, communityID);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					weixinBmp = loadedImage;
					weixinImageUrl = imageUri;
					getPageUrl(context, sessionHash, communityID);
				}
			});
		} else {
			loadCommunityIcon(context, sessionHash, communityID);
		}
    }
    
    /**
     * 社区二维码分享
     * @param context
     * @param sessionHash
     * @param communityID
     * @param communityName
     * @param onShareListener
     */
    public void shareWeixin(final Context context, final String sessionHash, final String communityID, String communityName, OnShareListener onShareListener) {
        this.onShareListener = onShareListener;

        // An empty community ID fails at once, since both the avatar and the QR page URL need it.
        if (StringUtil.isEmpty(communityID)) {
        	if(this.onShareListener != null){
        		this.onShareListener.onError(-1, "分享失败，请稍后再试");
        	}
        	return;
        }
        
        if (StringUtil.isEmpty(communityName)) {
        	weixinTitle = "社区分享";
        	weixinContent = "欢迎加入";
		} else {
			weixinTitle = communityName;
			weixinContent = "欢迎加入" + communityName;
		}
        requestType = 3;
        // No server id is needed; type 3 builds its URL locally in getPageUrl.
        infoId = null;
		loadCommunityIcon(context, sessionHash, communityID);
    }
    
    /**
     * 加载社区icon, 然后获取分享页地址
     * @param context
     * @param sessionHash
     * @param communityID
     */
	private void loadCommunityIcon(final Context context, final String sessionHash, final String communityID) {
		// On failure weixinBmp keeps whatever it already held; both outcomes continue to
		// getPageUrl.
		imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(context, communityID, "1"), defaultOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				getPageUrl(context, sessionHash, communityID);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				weixinBmp = loadedImage;
				weixinImageUrl = imageUri;
				getPageUrl(context, sessionHash, communityID);
			}
		});
	}
    
    /**
     * 获取分享页地址并回调onPrepare
     * @param context
     * @param sessionHash
     * @param communityID
     */
	private void getPageUrl(final Context context, final String sessionHash, final String communityID) {
		// Type 3 needs no request. Example: communityID "abc" gives the QR code path followed by
		// "?cID=abc".
		if (3 == requestType) {
			String url = UrlUtil.getWeixinQrcodePath(context) + "?cID=" + communityID;
			if (weixinBmp == null) {
				weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
			}
			if(onShareListener != null){
	            onShareListener.onPrepare(url,weixinTitle,weixinContent,weixinBmp,weixinImageUrl);
	        }
		} else {
			FeedService service = new FeedService(context);
			// Types 1 and 2 ask the server for a share page and build the URL from its reply.
			service.getSharePage(sessionHash, communityID, infoId, requestType, new IDataCallback() {
				
				@Override
				public void onSuccess(Object objData, boolean isCache) {
					// A null result is reported to the listener through onError.
					if (objData != null) {

						String result = (String) objData;
						Gson gson = new Gson();
						// The reply is JSON whose detailID identifies the created share page.
						WeixinWebPageBean wxw = gson.fromJson(result, WeixinWebPageBean.class);

						String url = null;
						// Type 1 uses the feed page path and type 2 the blog page path, each
						// followed by "?sID=" and detailID.
						if (requestType == 1) {
							url = UrlUtil.getWeixinFeedPath(context) + "?sID=" + wxw.detailID;
						} else {
							url = UrlUtil.getWeixinBlogPath(context) + "?sID=" + wxw.detailID;
						}

						if (weixinBmp == null) {
							weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
						}
						if(onShareListener != null){
				            onShareListener.onPrepare(url,weixinTitle,weixinContent,weixinBmp,weixinImageUrl);
				        }
					} else if(onShareListener != null){
						onShareListener.onError(-1, "分享失败，请稍后再试");
					}
				}

				@Override
				public void onRequestError(Object msg, boolean isCache) {
					if(onShareListener != null){
						onShareListener.onError(-1, "分享失败，请稍后再试");
					}
				}

				@Override
				public void onNoNetwork(String msg, boolean isCache) {
					if(onShareListener != null){
						// Only the no-network case gets its own message; the other failures share
						// a generic one.
						onShareListener.onError(-1, "请检查你的网络");
					}
				}

				@Override
				public void onLocaleError(String msg, boolean isCache) {
					if(onShareListener != null){
						onShareListener.onError(-1, "分享失败，请稍后再试");
					}
				}

			});
		}
	}

	/**
	 * Delivery reads this field at call time, so a listener set here, including null, affects
	 * requests already in progress.
	 */
	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}

    /**
     * onPrepare receives the page URL (null for portal shares), title, text, a bitmap with
     * app_logo substituted when nothing loaded, and the image URL, which is null when no load
     * succeeded; onError receives code -1 with a user-facing message.
     */
    public interface OnShareListener{
        /**
         * 分享图片获取成功回调
         * @param webpageUrl
         * @param title
         * @param content
         * @param bitmap
         * @param imageUrl
         */
        void onPrepare(String webpageUrl,String title,String content,Bitmap bitmap,String imageUrl);
        
        /**
         * 分享失败回调
         * @param code
         * @param msg
         */
        void onError(int code,String msg);
    }
}
