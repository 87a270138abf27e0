/*
 * Shows one book's detail page: cover, metadata, a tag grid and an HTML introduction, with tabs
 * that swap the introduction for a list of comments or notes. The book passed in the intent fills
 * the views at once, and otherMethod then fetches a fuller record on a background thread. Each
 * download thread posts its parsed result to the shared handler, which dismisses the progress
 * dialog and updates the views. Comments and notes share one ListView, so the item-click listener
 * checks the item's type. Sharing goes through an alert that calls MMUtils1, and the Weibo share
 * API is registered at start and reports its results through onResponse.
 */
package com.sellaRel.www.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellaRel.www.R;
import com.sellaRel.www.adapter.BookCommentAdapter;
import com.sellaRel.www.adapter.BookNoteAdapter;
import com.sellaRel.www.adapter.BookTagAdapter3;
import com.sellaRel.www.domain.BabyDto;
import com.sellaRel.www.domain.BookComment;
import com.sellaRel.www.domain.ReadBook;
import com.sellaRel.www.domain.StoryNote;
import com.sellaRel.www.http.HttpClientUtil;
import com.sellaRel.www.http.HttpUtil;
import com.sellaRel.www.http.ICallServer;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.log.D;
import com.sellaRel.www.util.AccessTokenKeeper;
import com.sellaRel.www.util.JsonTools;
import com.sellaRel.www.util.JudgeNetwork;
import com.sellaRel.www.util.MMAlert;
import com.sellaRel.www.util.MMUtils1;
import com.sellaRel.www.util.UIUtil;
import com.sellaRel.www.util.ViewUtil;
import com.sellaRel.www.widgets.HorizontalListView;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 书籍描述
 *
 */
public class BookDesActivity extends BaseActivity implements IWeiboHandler.Response {

	private LinearLayout llShare;
	private ImageView ivImage;
	private TextView tvBookTitle;
	private TextView tvBrand;
	private TextView tvPublish;
	private TextView tvWordNum;
	private TextView tvPointNum;
	private TextView tvReadNum;
	private TextView tvPrice;
	private WebView wvIntroduct;
	private TextView tvIntroduct;
	private TextView tvComment;
	private TextView tvNote;
	private LinearLayout llContent;
	private TextView tvBuy;
	private ListView lvList;
	
	/**
	 * Book on display. initObject sets it from the "book" intent extra, and the handler replaces
	 * it with the server's copy. Every download thread reads its id, so it must be set before any
	 * thread starts.
	 */
	private ReadBook readBook;
	/**
	 * Raw tag list from getMarkNames, a bracketed list of quoted names that the handler splits
	 * into list for the tag grid.
	 */
	private String tag;
	private List<String> list;
	private BookTagAdapter3 adapter;
	private LinearLayout layout_gridview;
	private HorizontalListView hlvTab;
	private TextView textView;
	private GridView gvTag;
	
	/**
	 * MIME type and charset passed to loadDataWithBaseURL, so the introduction string is rendered
	 * as HTML.
	 */
	final String mimeType = "text/html"; 
	final String encoding = "utf-8"; 
	
	
	/**
	 * Sent as the offNum and priNum parameters of the book-info request.
	 */
	private static final int OFFNUM = 3;
	private static final int PRINUM = 2;
	
	/**
	 * Message codes for the comment and note downloads. Code 0 is the book-info result.
	 */
	private static final int DOWNCOMMENTSUCCESS = 101;
	private static final int DOWNNOTESUCCESS = 102;
	
	/** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    
    /**
     * Share modes checked by sendMessage and sendMultiMessage. SHARE_CLIENT sends straight to the
     * Weibo client, and SHARE_ALL_IN_ONE sends auth details with the request.
     */
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    private int mShareType = SHARE_CLIENT;
    
    /**
     * Text used for both the MMUtils1 share and the Weibo text and webpage objects.
     */
    private String shareContent = "刚用阅读记这个应用找到一套给孩子阅读的好书，好方便啊，你们感受一下。";
    private String shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.sellaRel.www";
	/**
	 * 数据处理Handler
	 */
	Handler handler = new Handler() {
		// Every message first dismisses the progress dialog shown by the load methods, then acts
		// on the message code. A null payload leaves the current views unchanged.
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
					case 0:
						ReadBook info = (ReadBook) msg.obj;
						if (info != null) {
							readBook = info;
							tag = readBook.getMarkNames();
							// markNames is expected to look like ["cat","dog"]. A length over 2
							// means there is at least one character between the brackets; "[]" has
							// length 2 and removes the tag grid instead.
							int tagLen = tag.length();
							if (tagLen > 2) {
								// Worked example: ["cat","dog"] becomes "cat","dog" after the
								// brackets are dropped. The split gives "cat" and "dog", and the
								// loop then strips each outer quote, leaving cat and dog.
								String[] quotedNames = tag.substring(1, tagLen - 1).split(",");
								list = new ArrayList<String>();
								for (int j = 0; j < quotedNames.length; j++) {
									String quotedName = quotedNames[j];
									int quotedLen = quotedName.length();
									list.add(quotedName.substring(1, quotedLen - 1));
								}
								
								adapter = new BookTagAdapter3(BookDesActivity.this, list);
								gvTag.setAdapter(adapter);
								
							}else {
								layout_gridview.removeAllViews();
							}
							// Refills the views from the fresh record, replacing what createView
							// drew from the intent extra.
							initJavaBean();
						}
						break;
					case DOWNCOMMENTSUCCESS: {
						List<BookComment> bookComments = (List<BookComment>) msg.obj;
						if (bookComments != null) {
							// The introduction WebView and the list take turns. Showing comments
							// hides the WebView, and loadIntroduct reverses this.
							wvIntroduct.setVisibility(View.GONE);
							lvList.setVisibility(View.VISIBLE);
							BookCommentAdapter adapter = new BookCommentAdapter(BookDesActivity.this, bookComments);
							lvList.setAdapter(adapter);
							// A ListView placed inside a scrolling page does not size itself to
							// its rows, so the height is set from its children.
							ViewUtil.setListViewHeightBasedOnChildren(lvList);
						}
						break;
					}
					case DOWNNOTESUCCESS: {
						List<StoryNote> storyNotes = (List<StoryNote>) msg.obj;
						if (storyNotes != null) {
							wvIntroduct.setVisibility(View.GONE);
							lvList.setVisibility(View.VISIBLE);
							BookNoteAdapter adapter = new BookNoteAdapter(BookDesActivity.this, storyNotes);
							lvList.setAdapter(adapter);
							ViewUtil.setListViewHeightBasedOnChildren(lvList);
						}
						break;
					}
					default:
						break;
			}
		}
	};
	
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_book_des);
	}

	@Override
	protected void initObject() {
		titleName = getString(R.string.title_book_des);
		// This extra is what initJavaBean first draws and what LoadBookDesThread sends as bookId.
		readBook = (ReadBook) getIntent().getSerializableExtra("book");
		
		// 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
        // 接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 将 Intent 传递到 {@link IWeiboShareAPI#handleWeiboResponse}，
        // 以回调 {@link IWeiboHandler.Response#onResponse}
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
	
	@Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 map to the success, cancel and failure toasts. Only the failure
        // toast shows the SDK's message, and any other code shows nothing.
        switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, 
				getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
				Toast.LENGTH_LONG).show();
				break;
        }
    }

	@Override
	protected void createView() {
		llShare = (LinearLayout) findViewById(R.id.llShare);
		
		ivImage = (ImageView) findViewById(R.id.ivImage);
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvBrand = (TextView) findViewById(R.id.tvBrand);
		tvPublish = (TextView) findViewById(R.id.tvPublish);
		tvWordNum = (TextView) findViewById(R.id.tvWordNum);
		tvPointNum = (TextView) findViewById(R.id.tvPointNum);
		tvReadNum = (TextView) findViewById(R.id.tvReadNum);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvIntroduct = (TextView) findViewById(R.id.tvIntroduct);
		// The introduction tab starts highlighted because the WebView is the content shown first.
		// onClick keeps the same colours, gray for the active tab and green for the others.
		tvIntroduct.setBackgroundColor(Color.parseColor("#FFBDBDBD"));
		tvComment = (TextView) findViewById(R.id.tvComment);
		tvNote = (TextView) findViewById(R.id.tvNote);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		wvIntroduct = (WebView) findViewById(R.id.wvIntroduct);
		lvList = (ListView) findViewById(R.id.lvList);
		layout_gridview = (LinearLayout)findViewById(R.id.layout_gridview);
		gvTag = (GridView) findViewById(R.id.gv_tag);
		// Fills the page from the intent's book right away, before the server refresh arrives.
		initJavaBean();
		
		tvIntroduct.setOnClickListener(this);
		llShare.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		tvNote.setOnClickListener(this);
		
		new Thread(new Runnable() {
            @Override
            public void run() {
                //获取请求的结果
            	String  info=Constants.API_URL + Constants.U_BOOKDES;
                String result = HttpClientUtil.getStringFromUrl(info);

                if (result != null) {
                	System.out.println(result);
                    handler.sendEmptyMessage(1);
                }
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tab click highlights its own label, resets the other two, and then loads that tab's
		// content.
		switch (v.getId()) {
			case R.id.llShare:
				shareDes();
				break;
			case R.id.tvIntroduct:
				tvIntroduct.setBackgroundColor(Color.parseColor("#FFBDBDBD"));
				tvComment.setBackgroundColor(Color.parseColor("#91D1BE"));
				tvNote.setBackgroundColor(Color.parseColor("#91D1BE"));
				loadIntroduct();
				break;
			case R.id.tvComment:
				tvIntroduct.setBackgroundColor(Color.parseColor("#91D1BE"));
				tvComment.setBackgroundColor(Color.parseColor("#FFBDBDBD"));
				tvNote.setBackgroundColor(Color.parseColor("#91D1BE"));
				loadComment();
				break;
			case R.id.tvNote:
				tvIntroduct.setBackgroundColor(Color.parseColor("#91D1BE"));
				tvComment.setBackgroundColor(Color.parseColor("#91D1BE"));
				tvNote.setBackgroundColor(Color.parseColor("#FFBDBDBD"));
				loadNote();
				break;
			default:
				break;
		}
	}
	
	private void shareDes() {
		// The choices come from the select_shares array. Index 0 and index 1 call MMUtils1.share
		// with false and true, and any other index does nothing.
		MMAlert.showAlert(this, "请选择", getResources().getStringArray(R.array.select_shares), 
		null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 0:
						MMUtils1.share(BookDesActivity.this, false, "阅读记", shareContent, null);
						break;
					case 1:
						MMUtils1.share(BookDesActivity.this, true, "阅读记", shareContent, null);
						break;
					default:
						break;
				}
			}
		});
	}

	private void loadIntroduct() {
		// No download is needed here: the WebView already holds the introduction from
		// initJavaBean.
		wvIntroduct.setVisibility(View.VISIBLE);
		lvList.setVisibility(View.GONE);
	}

	private void loadComment() {
		// The network is checked before the progress dialog is shown, so an offline tap only shows
		// a toast. Once shown, the dialog is dismissed by the handler.
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
			return;
		}
		showProgressDialog(R.string.pl_wait);
		// Each tap starts a new request. The result replaces the list's adapter when it arrives.
		new LoadBookComtentThread().start();
	}
	
	private void loadNote() {
		if (!JudgeNetwork.isNetWorkAvailable()) {
			UIUtil.showToast(R.string.no_network);
			return;
		}
		
		showProgressDialog(R.string.pl_wait);
		new LoadBookNoteThread().start();
	}

	@Override
	protected void viewAddListener() {
		// Comments and notes share lvList, so only StoryNote rows open NoteDesActivity and comment
		// rows ignore clicks.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof StoryNote) {
					StoryNote storyNote = (StoryNote) object;
					if (storyNote != null) {
						Intent intent = new Intent(BookDesActivity.this, NoteDesActivity.class);
						intent.putExtra("note", storyNote);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void otherMethod() {
		// Asks the server for the full book record. The reply reaches the handler as message 0.
		new LoadBookDesThread().start();
	}

	private void initJavaBean() {
		if (readBook != null) {
			// Only the fields read below are shown. tvPointNum is set only when the book supports
			// click-reading, and otherwise keeps its layout text.
			setCachedImage(ivImage, readBook.getCoverImgUrl());
			tvBookTitle.setText(readBook.getName());
			tvBrand.setText(readBook.getSeries());
			tvPublish.setText(readBook.getPublishing());
			tvWordNum.setText(readBook.getVocabulary());
			tvPrice.setText(readBook.getPrice());
			if (readBook.isClickRead()) {
				tvPointNum.setText("是");
			}
			tvReadNum.setText(readBook.getReadCount());
			// The empty base URL and history URL mean the introduction is loaded as an inline HTML
			// string rather than fetched.
			wvIntroduct.loadDataWithBaseURL("", readBook.getIntroduction(), mimeType, encoding, "");
			wvIntroduct.setFocusable(false);
		}
	}
	
	 /**
     * 根据分享方式和微博客户端支持的版本发送分享消息
     */
	private void sendMessage(boolean hasText) {
        // In client mode, a Weibo client whose reported API level is at least 10351 gets a
        // multi-message request, and an older one gets a single-message request. With no supported
        // client it shows a toast. All-in-one mode always uses the multi-message path.
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351) {
                    sendMultiMessage(hasText);
                } else {
                    sendSingleMessage(hasText);
                }
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            sendMultiMessage(hasText);
        }
    }
	
	/**
     * 创建文本消息对象。
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareContent;
        return textObject;
    }
    
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID per call gives each shared webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "阅读记";
        mediaObject.description = shareContent;
       
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "阅读记";
        return mediaObject;
    }
    
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @see {@link #sendMessage}
	 */
	private void sendMultiMessage(boolean hasText) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        weiboMessage.mediaObject = getWebpageObj();// 设置网页
        
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        if (mShareType == SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest(this, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
            // Reuses a saved token if there is one, and otherwise sends an empty string.
            // onComplete stores any token the SDK returns for later shares.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
                
                @Override
                public void onWeiboException( WeiboException arg0 ) {
                	D.d("=========" + arg0);
                }
                
                @Override
                public void onComplete( Bundle bundle ) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                    Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onCancel() {
                }
            });
        }
    }
	
	/**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * @see {@link #sendMessage}
     */
    private void sendSingleMessage(boolean hasText) {
        
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
       
        weiboMessage.mediaObject = getWebpageObj();// 设置网页
        
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(BookDesActivity.this, request);
    }

	/** 下载评论数据 */
	class LoadBookComtentThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			// The request is built on this worker thread, and the JSON reply is parsed into
			// BookComment beans before being posted as DOWNCOMMENTSUCCESS.
			param.put("bookId", readBook.getId());
			
			HttpUtil.doPost("/mobile/book/commentList", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<BookComment> temp = JsonTools.toListBeanNoKey(json, BookComment.class);
					
					// Handing the list to the handler keeps the view changes on the handler's
					// thread rather than this worker.
					Message message = handler.obtainMessage();
					message.what = DOWNCOMMENTSUCCESS;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}
	/** 下载书籍描述 */
	class LoadBookDesThread extends Thread {
		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("bookId", readBook.getId());
			param.put("offNum", OFFNUM + "");
			param.put("priNum", PRINUM + "");
			HttpUtil.doPost("/mobile/book/info", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					// A single ReadBook is parsed from the reply and posted as message 0, where it
					// replaces readBook and refills the views.
					ReadBook temp = JsonTools.toSingleBean(json, ReadBook.class);
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}

	}

	/** 下载笔记数据 */
	class LoadBookNoteThread extends Thread {

		@Override
		public void run() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("bookId", readBook.getId());
			HttpUtil.doPost("/mobile/story/byBook", param, new ICallServer() {
				@Override
				public void callServerSuccess(String json) {
					List<StoryNote> temp = JsonTools.toListBeanNoKey(json, StoryNote.class);
					// A null parse is turned into an empty list, so the handler still swaps to the
					// list view and shows no rows.
					if (temp == null) {
						temp = new ArrayList<StoryNote>();
					}
					Iterator<StoryNote> iterator = temp.iterator();
					while (iterator.hasNext()) {
						StoryNote storyNote = iterator.next();
						// Each note carries its baby's data as a JSON string. It is parsed here
						// into a BabyDto and attached with setMbBabyDto before the list reaches
						// the adapter.
						BabyDto babyDto = JsonTools.toSingleBean(storyNote.getBabyDto(), BabyDto.class);
						storyNote.setMbBabyDto(babyDto);
					}
					
					Message message = handler.obtainMessage();
					message.what = DOWNNOTESUCCESS;
					message.obj = temp;
					handler.sendMessage(message);
				}
			});
		}
	}
	
}
