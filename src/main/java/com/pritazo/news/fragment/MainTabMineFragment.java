/*
 * Shows the signed-in user's profile and app settings, fills them from the local user database and
 * shared preferences on every resume, and handles the taps on each row. Changing the avatar is a
 * chain. The dialog picks the gallery or the camera, and the host activity hands each activity
 * result to mPhotoListener. The image is then cropped, saved to a fixed file and uploaded.
 * mRemoteCallback receives the upload reply, calls updateUserInfo, and then receives the profile
 * update reply. The cache size label is computed on a worker thread and posted back to the UI
 * thread. Clearing the cache takes the same path.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ServiceInfoVo;
import cn.melrario.moment.vo.UserInfoVo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.Interface.IRegisterPhotoListener;
import com.pritazo.news.Interface.OnPhotoListener;
import com.pritazo.news.activity.AboutActivity;
import com.pritazo.news.activity.CommentFavoriteActivity;
import com.pritazo.news.activity.FeedbackActivity;
import com.pritazo.news.activity.NewsCollectActivity;
import com.pritazo.news.activity.UserEditActivity;
import com.pritazo.news.activity.VoiceFavoriteActivity;
import com.pritazo.news.activity.WebViewActivity;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.UploadFileService;
import com.pritazo.news.net.api.UserUpdateService;
import com.pritazo.news.net.result.FileUploadResult;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.DrawableManager;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.NetUtils;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.SPUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.dialog.ImageMenuDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;

    /**
     * 主菜单栏“我的”选项卡界面
     */

    public class MainTabMineFragment extends BaseCtrlFragment {

        /**
         * Tag passed to L.i in the lifecycle methods below.
         */
        private static final String TAG = "MainTabMineFragment";

        private TextView mPhone;
        private TextView mNickName;
        private ImageView mAvatar;
        private TextView mUnitCode;
        private ImageView mPush;
        private TextView mCacheSum;
        private TextView mVersion;
        /**
         * Content Uri of the MediaStore row created just before the camera is launched. The camera
         * writes its picture there, and onTakePhotoGraph reads it back. Each camera launch
         * replaces it.
         */
        private Uri mImageFilePath;

        /**
         * Worker thread created and started once per initView call, which sums the sizes of the
         * two image cache directories.
         */
        private Thread mCacheSumThread;

        /**
         * Inflated view kept for the fragment's lifetime, so onCreateView returns the same view
         * each time and initView runs only on the first inflate.
         */
        private View mRootView;

        /**
         * The three requests are started through getActivity(), so their results reach the host
         * activity, not this fragment. The host passes them on here: PHOTO_GRAPH to
         * onTakePhotoGraph, PHOTO_ZOOM to onPhotoZoom and PHOTO_RESULT to onPhotoResult.
         */
        private OnPhotoListener mPhotoListener = new OnPhotoListener() {
            @Override
            public void onTakePhotoGraph(Intent data) {
                // The camera result intent is ignored, because the full image was written to the
                // Uri given as EXTRA_OUTPUT; a null Uri means the MediaStore insert gave nothing
                // back.
                if (mImageFilePath != null) {
                    startPhotoZoom(mImageFilePath);
                } else {
                    T.showShort(getActivity(), "照相机拍照出错", 0);
                }
            }

            @Override
            public void onPhotoZoom(Intent data) {
                // Result of the gallery pick: the intent's data Uri is the chosen image, and it is
                // sent straight to cropping.
                if (data == null) {
                    T.showShort(getActivity(), "数据传递出错", 0);
                } else {
                    startPhotoZoom(data.getData());
                }
            }

            @Override
            public void onPhotoResult(Intent data) {
                if (data == null) {
                    T.showShort(getActivity(), "数据传递出错", 0);
                } else {
                    // The crop was requested with return-data set to true, so the cropped bitmap
                    // comes back inside the extras under "data" rather than as a file.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        //获取剪切后的图片
                        Bitmap photo = extras.getParcelable("data");
                        // The file name must match the one uploadAvatar resolves, because that is
                        // the only link between the saved bitmap and the upload.
                        DrawableManager.getInstance().saveImageToFile(getActivity(), photo, "melrario_avatar.jpg", new DrawableManager.ImageCallback() {
                            @Override
                            public void imageSaved(final boolean isSuccess) {
                                // uploadAvatar shows a loading dialog and starts a request, so it
                                // is posted to the main thread whichever thread reports the save.
                                // A file that could not be saved is not uploaded.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            uploadAvatar();
                                        } else {
                                            T.showShort(getActivity(), "上传头像失败", 0);
                                        }
                                    }
                                });

                            }

                            // Not used here; only the save callback matters for the avatar upload.
                            @Override
                            public void imageLoaded(Object object, String imageUrl, Drawable imageDrawable) {

                            }
                        });
                    }
                }
            }


        };

        @Override
        public void onAttach(Activity activity) {
            // Without this registration no photo results reach the fragment, and the avatar change
            // stops after the picker or camera closes.
            super.onAttach(activity);

            // 宿主Activity支持时，向其注册拍照/裁剪结果监听
            try {
                Activity parent = getActivity();
                // A host that does not implement IRegisterPhotoListener is silently skipped; any
                // exception during registration is only printed.
                if (parent instanceof IRegisterPhotoListener) {
                    ((IRegisterPhotoListener) parent).registerPhotoListener(mPhotoListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            L.i(TAG, "onCreateView");
            // Because the view is created only once, the click listeners and the cache-size thread
            // are also set up once, even when the view is detached and shown again.
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.activity_mine, container, false);
                initView(mRootView);
            }

            // Returning a view that still has a parent would fail when it is added again;
            // onDestroyView removes it from its parent first.
            return mRootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Binds the profile fields and sets a click listener on each row. Most rows first check
         * that Config holds a user with a non-null id; otherwise they show the retry tip and do
         * nothing else.
         */
        @Override
        protected void initView(View rootView) {

            //头像
            rootView.findViewById(R.id.avatar_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Signed-in check shared by the profile, favourites, voice, comment and
                    // feedback rows.
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "user_info_icon_change");
                        ImageMenuDialog mUploadImageMenuDialog = new ImageMenuDialog(getActivity());
                        mUploadImageMenuDialog.setOnCallBack(new ImageMenuDialog.CallBack() {
                            @Override
                            public void onCallBack(int index) {
                                // Network is checked before either source is opened, since the
                                // chosen image ends up being uploaded.
                                if (!NetUtils.isConnected(AppContext.getInstance())) {
                                    T.showShort(AppContext.getInstance(), "网络连接不可用，请先设置好您的网络", 2);
                                } else if (index == ImageMenuDialog.CMD_GALLERY) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    // Request code PHOTO_ZOOM sends the picked image through
                                    // onPhotoZoom into startPhotoZoom.
                                    getActivity().startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_ZOOM);
                                } else if (index == ImageMenuDialog.CMD_CAMERA) {
                                    // SD卡是否可用
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        ContentValues values = new ContentValues(3);
                                        values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
                                        values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
                                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                        // Inserting an empty row gives a Uri the camera can write
                                        // the full-size photo into. Without EXTRA_OUTPUT only a
                                        // small thumbnail would come back.
                                        mImageFilePath = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageFilePath);
                                        getActivity().startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_GRAPH);
                                    } else {
                                        T.showShort(getActivity(), "SD卡不存在，无法拍照", 2);
                                    }
                                }

                            }
                        });
                    }
                    else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }
                }
            });

            //昵称
            rootView.findViewById(R.id.nick_name_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "user_info_name_change");
                        Bundle bundle = new Bundle();
                        // The "news_detail" value tells UserEditActivity which field to edit; the
                        // three profile rows send "nick_name_edit", "phone_edit" and
                        // "unit_code_edit".
                        bundle.putString("news_detail", "nick_name_edit");
                        IntentSelector.openActivity(getActivity(), UserEditActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }
                    else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }

                }
            });

            //电话
            rootView.findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "user_info_phone_change");
                        Bundle bundle = new Bundle();
                        bundle.putString("news_detail", "phone_edit");
                        IntentSelector.openActivity(getActivity(), UserEditActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }
                    else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }

                }
            });

            //单位编码
            rootView.findViewById(R.id.unitcode_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("news_detail", "unit_code_edit");
                        IntentSelector.openActivity(getActivity(), UserEditActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }

                }
            });

            mPhone = (TextView) rootView.findViewById(R.id.phone);
            mNickName = (TextView) rootView.findViewById(R.id.nick_name);
            mAvatar = (ImageView) rootView.findViewById(R.id.avatar);
            mUnitCode = (TextView) rootView.findViewById(R.id.unitcode);

            //我的收藏
            rootView.findViewById(R.id.favorite_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "my_collect");
                        IntentSelector.openActivity(getActivity(), NewsCollectActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }
                }
            });

            //我听过的
            rootView.findViewById(R.id.voice_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user=Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "my_voice");
                        IntentSelector.openActivity(getActivity(), VoiceFavoriteActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }
                }
            });

            //我的评论
            rootView.findViewById(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user=Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        MobclickAgent.onEvent(getActivity(), "my_comment");
                        IntentSelector.openActivity(getActivity(), CommentFavoriteActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }
                }
            });

            //开关
            mPush = (ImageView) rootView.findViewById(R.id.push);
            mPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "push_switch");
                    AppContext appContext=AppContext.getInstance();
                    // Stored as the string "on" or "off". Any other value, including the empty
                    // default, counts as on. So with nothing stored, a tap goes to the else
                    // branch, stores "off" and stops push.
                    String currPush=(String) (SPUtils.get(appContext, "push_switch", ""));
                    if ("off".equals(currPush)) {
                        mPush.setImageResource(R.drawable.switch_an_1);
                        SPUtils.put(appContext, "push_switch", "on");
                        AppContext.getInstance().initPush();
                    } else {
                        mPush.setImageResource(R.drawable.switch_an_0);
                        SPUtils.put(appContext, "push_switch", "off");
                        AppContext.getInstance().stopPush();
                    }
                }
            });

            mCacheSum = (TextView) rootView.findViewById(R.id.cache_sum);
            // Walking the directories is disk I/O, so it runs off the UI thread; only the label
            // update is posted back with runOnUiThread.
            mCacheSumThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // Universal Image Loader's cache lives under this relative path from
                    // StorageUtils; Picasso's cache is the picasso-cache folder in the app's own
                    // cache directory.
                    String filePath = "Android/data/" + getActivity().getPackageName() + "/cache/";
                    final File UILCacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), filePath);
                    final File PicassoCacheDir = new File(getActivity().getApplicationContext().getCacheDir(), "picasso-cache");

                    // Both directories are summed. For example, 3145728 bytes plus 524288 bytes
                    // gives 3670016, which formatFileSize shows as "3.50MB".
                    long size = getDirSize(UILCacheDir);
                    size += getDirSize(PicassoCacheDir);
                    final String fileSize = formatFileSize(size);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCacheSum.setText("已缓存" + fileSize);
                        }
                    });
                }
            });
            mCacheSumThread.start();


            //清理缓存
            rootView.findViewById(R.id.clear_cache).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "cache_clean");
                    // Runs the deletion on a worker thread and resets the label afterwards.
                    clearCache();

                }
            });

            //意见反馈
            rootView.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user= Config.getInstance().getUser(AppContext.getInstance());
                    if(user!=null&&user.getUserId()!=null) {
                        IntentSelector.openActivity(getActivity(), FeedbackActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }else {
                        T.showShort(AppContext.getInstance(), getString(R.string.retry_tip), 2);
                    }
                }
            });

            mVersion = (TextView) rootView.findViewById(R.id.version_descr);
            //版本检测
            rootView.findViewById(R.id.version_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens before the check starts; the update listener closes it
                    // whatever status comes back.
                    showLoadingDlg("正在获取版本信息");
                    UmengUpdateAgent.setDefault();

                    // The check may run on any network type, and a full package is used instead of
                    // a delta update.
                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                    UmengUpdateAgent.setDeltaUpdate(false);
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                            dismissLoadingDlg();
                            // Only statuses 1, 2 and 3 produce a toast here; any other status
                            // closes the dialog without a message from this listener.
                            switch (updateStatus) {
                                case 1:
                                    T.showLong(getActivity(), "当前已是最新版", 2);
                                    break;
                                case 2:
                                    T.showLong(getActivity(), "没有网络连接", 2);
                                    break;
                                case 3:
                                    T.showLong(getActivity(), "连接超时，请稍候重试", 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Starts the check at once; its result arrives in the listener set just above.
                    UmengUpdateAgent.forceUpdate(AppContext.getInstance());
                }
            });

            rootView.findViewById(R.id.evaluate_layout).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                }


            });

            //帮助
            rootView.findViewById(R.id.help_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "question");
                    // Opens the FAQ page in WebViewActivity, passing the title and URL as a
                    // Serializable under the same "news_detail" key used by the other screens.
                    ServiceInfoVo serviceInfo = new ServiceInfoVo();
                    serviceInfo.setServiceName("常见问题");
                    serviceInfo.setServiceUrl("http://mobile.news.example/faq/");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_detail", serviceInfo);
                    IntentSelector.openActivity(getActivity(), WebViewActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);

                }
            });

            //关于我们
            rootView.findViewById(R.id.about_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "about");
                    // Records the tap as an analytics event, then opens the about screen.
                    IntentSelector.openActivity(getActivity(), AboutActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);

                }
            });
        }

        /**
         * Shows a loading dialog, deletes both image caches on a worker thread, then closes the
         * dialog and resets the size label on the UI thread.
         */
        private void clearCache() {
            showLoadingDlg("正在清除缓存");
            //清除缓存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Lets Universal Image Loader clear its own disk cache before the folders are
                    // emptied file by file.
                    ImageLoader.getInstance().clearDiscCache();
                    String filePath = "Android/data/" + getActivity().getPackageName() + "/cache/";
                    File UILCacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), filePath);
                    File PicassoCacheDir = new File(getActivity().getApplicationContext().getCacheDir(), "picasso-cache");

                    // Each call takes the current time as its cutoff, so every entry last modified
                    // before that moment is deleted, which in practice means all existing cache
                    // files.
                    clearCacheFolder(UILCacheDir, System.currentTimeMillis());
                    clearCacheFolder(PicassoCacheDir, System.currentTimeMillis());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDlg();
                            // The label is set straight to "0MB" rather than measured again. Files
                            // written after the cutoff are not counted.
                            mCacheSum.setText("已缓存" + 0 + "MB");
                        }
                    });
                }
            }).start();

        }

        /**
         * Called from every onResume, so changes made in UserEditActivity or by an avatar upload
         * show when the user returns. It requires initView to have bound the views first.
         */
        protected void initData() {
            String curVersion = "当前版本" + AppUtils.getVersionName(getActivity());
            mVersion.setText(curVersion);
            UserManager userManager = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
            User user = userManager.getUserInfo();
            if (user != null) {
                // The stored icon is a path, and the image host prefix is added in front of it.
                // The default avatar is used both while loading and on error. If the icon is
                // empty, the view keeps whatever it already showed.
                if (user.getIcon() != null && !TextUtils.isEmpty(user.getIcon())) {
                    String imgUrl = "http://img.news.example" + user.getIcon();
                    PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl, R.drawable.default_mine_avatar, R.drawable.default_mine_avatar, null);
                }
                // Profile text comes from the local database copy, not from Config.
                mPhone.setText(user.getPhone());
                mNickName.setText(user.getNickName());
                mUnitCode.setText(user.getUnitCode());
            }

                //获取推送开关状态

                AppContext appContext = AppContext.getInstance();
                String currPush = (String) (SPUtils.get(appContext, "push_switch", ""));
                // An empty value means no choice has been stored yet. "on" is written so that push
                // starts enabled and later toggles read a real value.
                if (currPush != null && !TextUtils.isEmpty(currPush)) {
                    if (currPush.equals("off"))
                        mPush.setImageResource(R.drawable.switch_an_0);
                    else
                        mPush.setImageResource(R.drawable.switch_an_1);
                } else {
                    SPUtils.put(appContext, "push_switch", "on");
                    mPush.setImageResource(R.drawable.switch_an_1);
                }
        }

        /**
         * 获取目录文件大小
         */
        public static long getDirSize(File dir) {
            if (dir == null) {
                return 0;
            }
            if (!dir.isDirectory()) {
                return 0;
            }
            long dirSize = 0;
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 递归调用继续统计
                }
            }
            return dirSize;
        }

        /**
         * 转换文件大小
         */
        public static String formatFileSize(long fileSize) {
            // The "#.00" pattern always shows two decimals. Each step divides by 1024 once more.
            // For example, 1023 gives "1023.00B", 1536 gives "1.50KB" and 1572864 gives "1.50MB";
            // sizes from 1073741824 bytes upward get the "G" suffix.
            DecimalFormat df = new DecimalFormat("#.00");
            String fileSizeString = "0MB";
            if (0 == fileSize) {
                fileSizeString = "0MB";
            } else if (fileSize < 1024) {
                fileSizeString = df.format((double) fileSize) + "B";
            } else if (fileSize < 1048576) {
                fileSizeString = df.format((double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                fileSizeString = df.format((double) fileSize / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileSize / 1073741824) + "G";
            }
            return fileSizeString;
        }

        /**
         * Walks the tree depth first, emptying each subdirectory before trying to delete it,
         * because File.delete fails on a directory that still has entries. It returns how many
         * entries were removed. For a folder holding sub/a.jpg and b.jpg, the count is 1 for
         * a.jpg, then 2 for sub, then 3 for b.jpg. If an exception is thrown, it is printed and
         * the count reached so far is returned.
         */
        private int clearCacheFolder(File dir, long curTime) {
            int deletedFiles = 0;
            try {
                if (dir != null && dir.isDirectory()) {
                    for (File child : dir.listFiles()) {
                        // Recursing first means the child directory is already empty by the time
                        // the delete below reaches it.
                        if (child.isDirectory()) {
                            deletedFiles += clearCacheFolder(child, curTime);
                        }
                        if (child.lastModified() < curTime) {
                            if (child.delete()) {
                                deletedFiles++;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return deletedFiles;
        }

        /**
         * Stores the new icon path in the local user record, then rebuilds the UserInfoVo from
         * that updated record and sends it to the server. This needs a stored user, because
         * getUserInfo's result is used directly. The reply arrives in mRemoteCallback as
         * USER_UPDATE.
         */
        public void updateUserInfo(String imageUrl) {
            DatabaseHelper databaseHelper = AppContext.getInstance().getDatabaseHelper();
            User user = UserManager.getInstance(databaseHelper).getUserInfo();
            user.setIcon(imageUrl);
            UserManager.getInstance(databaseHelper).updateUserInfo(user);
            UserInfoVo userInfoVo = UserManager.getInstance(databaseHelper).getUserInfoVO();
            UserUpdateService userUpdate = new UserUpdateService(userInfoVo);
            // The callback must be set before invoking, so the reply goes to mRemoteCallback.
            setOnRemoteCallBack(mRemoteCallback);
            invokeRemoteInterface(userUpdate);
        }

        /**
         * The avatar change runs as a chain. First the file upload reply (UPLOAD_FILE) arrives,
         * then on success updateUserInfo sends the user update, and its reply (USER_UPDATE) closes
         * the loading dialog.
         */
        private RemoteCallback mRemoteCallback = new RemoteCallback() {
            @Override
            public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
                // The same callback object serves both steps of the avatar chain, and the command
                // id decides which step this reply belongs to.
                switch (cmd) {
                    case NetCommand.USER_UPDATE:
                        dismissLoadingDlg();
                        UserUpdateService userUpdate = (UserUpdateService) mInterfaceBase;
                        if (userUpdate.isOperationSuccess()) {
                            UserInfoVo userInfoVo = userUpdate.getUserInfo();
                            // The avatar is reloaded from the path the server returned, with the
                            // same host prefix that initData uses.
                            String imgUrl = "http://img.news.example" + userInfoVo.getAvatarUrl();
                            PicassoUtils.loadImage(AppContext.getInstance(), mAvatar, imgUrl, R.drawable.default_mine_avatar, R.drawable.default_mine_avatar, null);
                            T.showShort(getActivity(), "上传头像成功", 1);
                        } else
                            T.showShort(getActivity(), "上传头像失败", 0);

                        break;
                    case NetCommand.UPLOAD_FILE:
                        UploadFileService uploadFile = (UploadFileService) mInterfaceBase;
                        if (uploadFile.isOperationSuccess()) {
                            FileUploadResult fileUploadResult = uploadFile.getResult();
                            if (fileUploadResult != null) {
                                if (fileUploadResult.getResult()) {
                                    // On success the loading dialog stays open, because the
                                    // USER_UPDATE reply closes it. The break skips the failure
                                    // handling below.
                                    updateUserInfo(fileUploadResult.getSmallImageUrl());
                                    break;
                                }
                                dismissLoadingDlg();
                                T.showShort(getActivity(), "上传头像失败", 0);

                            } else {
                                T.showShort(getActivity(), "上传头像失败", 0);
                            }
                        } else {
                            L.e("上传头像失败");
                            dismissLoadingDlg();
                            T.showShort(getActivity(), "上传头像失败", 0);

                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            L.i(TAG, "onResume");
            // Refreshes the profile, version and push icon each time the fragment becomes visible.
            initData();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            L.i(TAG, "onDestroyView");
            // The cached root view is removed from its old container so that onCreateView can
            // return it again without the "already has a parent" failure.
            if (mRootView != null && mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Passes the destroyed fragment to LeakCanary, which reports it if it is still
            // reachable afterwards.
            RefWatcher refWatcher = AppContext.getRefWatcher(getActivity());
            refWatcher.watch(this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                // Uses reflection to set the support Fragment's private mChildFragmentManager
                // field to null on detach. If the field is missing or cannot be written, detaching
                // throws a RuntimeException.
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");

                childFragmentManager.setAccessible(true);

                childFragmentManager.set(this, null);

            } catch (NoSuchFieldException e) {

                throw new RuntimeException(e);

            } catch (IllegalAccessException e) {

                throw new RuntimeException(e);
            }
        }

        /**
         * 裁剪图片方法实现
         *
         * @param uri 待裁剪图片的地址
         */
        public void startPhotoZoom(Uri uri) {
            // The 100dp square is converted to pixels for this screen; at a density of 3.0 the
            // crop output is 300 by 300.
            int outputX = DensityUtils.dp2px(AppContext.getInstance(), 100);
            int outputY = DensityUtils.dp2px(AppContext.getInstance(), 100);
            // Sends the image to whichever app handles the camera crop action. The result comes
            // back as PHOTO_RESULT through onPhotoResult.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);

            intent.putExtra("outputFormat", "JPEG");

            // Makes the crop return the bitmap in the result extras, which onPhotoResult reads
            // under "data".
            intent.putExtra("return-data", true);
            getActivity().startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_RESULT);
        }

        /**
         * 上传已保存到本地的头像文件
         */
        private void uploadAvatar() {
            // Resolves the same fixed file name that onPhotoResult saved the cropped bitmap under.
            String filePath = DrawableManager.getInstance().getImageAbsolutePath(AppContext.getInstance(), "melrario_avatar.jpg");
            HashMap<String, String> params = new HashMap<String, String>();
            // Fixed form fields sent together with the file in the upload request.
            params.put("fileType", "1");
            params.put("file", "resFile");
            UploadFileService uploadFile = new UploadFileService(filePath, params);
            // The callback is set before the request starts, so the UPLOAD_FILE reply reaches
            // mRemoteCallback.
            setOnRemoteCallBack(mRemoteCallback);
            invokeRemoteInterface(uploadFile);
            // The dialog stays open through the upload and the profile update, and mRemoteCallback
            // closes it.
            showLoadingDlg("上传头像,请稍后...");
        }
    }
