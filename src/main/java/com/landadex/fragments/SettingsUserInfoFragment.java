/*
 * Shows and edits the signed-in user's profile. onCreateView binds the views, loads the current
 * user plus a second record fetched by the same user id, fills the form, and starts a
 * hospital-list request that turns the stored hospital id into its title. Edits reach newUser only
 * when save passes checkUp and the check methods; updateInternet then posts the form on a worker
 * thread and reports back through mHandler on the main thread. A new avatar goes from album or
 * camera, through the system crop activity, to a background multipart upload that records the
 * returned face value in newUser and the local user store.
 */
package com.landadex.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.faceview.CoverSelelctPopupWindow;
import com.landadex.faceview.RoundedImageView;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;
import com.landadex.utils.FileUtil;
import com.landadex.utils.HttpTools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUserInfoFragment extends Fragment {
    private static final String TAG = SettingsUserInfoFragment.class
            .getSimpleName();
    @Bind(R.id.radio_gender)
    RadioGroup gender;
    @Bind(R.id.sl_scroll)
    ScrollView sl_scroll;
    @Bind(R.id.et_reg_name)//真名
    EditText et_reg_name;
    @Bind(R.id.et_reg_height)//身高
    EditText et_height_value;
    @Bind(R.id.et_reg_weight)//体重
    EditText et_weight_value;
    @Bind(R.id.tv_reg_birthday)//生日
    EditText tv_birthday_value;
    /**
     * 重要联系人电话
     **/
    @Bind(R.id.et_reg_important_contact_phone)
    EditText et_important_contact_phone_value;
    /**
     * 新密码
     **/
    @Bind(R.id.new_password)
    EditText et_login_pw;
    /**
     * 重复输入新密码
     **/
    @Bind(R.id.new_password_again)
    EditText et_login_pw2;
    /**
     * 用户旧密码
     **/
    @Bind(R.id.original_password)
    EditText original_password;
    /**
     * 所属医院
     **/
    @Bind(R.id.xxxx)
    EditText et_reg_hospital;
    @Bind(R.id.et_reg_medicalId)//ID
    EditText et_reg_medicalId;
    @Bind(R.id.reg_face)
    RoundedImageView reg_face;
    @Bind(R.id.tv_save)
    TextView btn_reg;//保存
    @Bind(R.id.reg_face_result)
    RoundedImageView reg_face_result;
    /**
     * Read once in onCreateView. Later it is used for its user id, when re-reading the stored
     * record after a save or upload.
     */
    private RegUser user;
    /**
     * Target of every check setter, the hospital picker and upLoadFace. updateInternet sends all
     * of its fields, so any field no check has set is sent with its stored value.
     */
    private RegUser newUser;
    private View view;
    private DatePickerDialog dpd;
    /**
     * Filled only by systemCalendar and datelistener. month is kept 1-based, so March is stored as
     * 3.
     */
    private int month, year, day;
    private static final String URL = "https://www.cardiohub.example/WebApi/User/updateUserInfo";
    /**
     * Created in createHandler during onCreateView and null before that. Both the worker threads
     * and the no-internet branch of updateInternet send to it, so saving must not happen before
     * the view exists.
     */
    private Handler mHandler;
    /**
     * what codes read by the handler in createHandler. The failure code with a server message
     * carries that message in obj.
     */
    private static final int MSG_UPDATE_SUCCESS = 6001;
    private static final int MSG_UPDATE_FAILED = 6002;
    private static final int MSG_UPDATE_FAILED_NET_ERROR = 6003;
    private CoverSelelctPopupWindow coverSelelctPopupWindow;
    /**
     * Request codes that onActivityResult uses to tell apart results from the album, the camera
     * and the crop activity.
     */
    public static final int ACTIVITY_ALBUM_REQUESTCODE = 2000; //打开相册的返回码
    public static final int ACTIVITY_CAMERA_REQUESTCODE = 2001; //打开相机的返回码
    public static final int ACTIVITY_MODIFY_PHOTO_REQUESTCODE = 2002; //裁剪图片的返回码
    /**
     * Hospital titles in server order. The picker's selected index is looked up here, so this list
     * must not change between showing the picker and handling its result.
     */
    private ArrayList<String> cardItem = new ArrayList<>();
    /**
     * Starts as the stored hospital value from user and becomes the selected title after a pick.
     */
    private String hospital = "";

    /**
     * Hospital id shown in the form. loadHospital sets it from user, and the picker sets it from
     * dicIndex.
     */
    private String hospitalIndex = "";

    private OptionsPickerView pvCustomOptions;
    /**
     * dic maps hospital id to title for display, and dicIndex maps title back to id for saving. If
     * two hospitals share a title, the later one in the list wins in dicIndex, so picking that
     * title yields the later hospital's id.
     */
    private  Map<String,String> dic = new HashMap<String,String>();
    private  Map<String,String> dicIndex = new HashMap<String,String>();

    /**
     * Restores the tab bar and returns to main fragment 2 without saving. Anything typed is
     * dropped.
     */
    @OnClick(R.id.iv_back)
    void back() {
        ((MainActivity) getActivity()).showTabbar();
        ((MainActivity) getActivity()).backToMainFragment(2);
    }


    /**
     * Fetches the full hospital list (pageSize "0") only to turn the user's stored hospital id
     * into a title. It fills cardItem and dic but not dicIndex, so selecting a hospital still goes
     * through hospitalClick. If the id is not in dic, get returns null and the field is left
     * empty.
     */
    private void loadHospital(){
        CommonUtils.addLoadView(getActivity());
        final  String uri = "https://www.cardiohub.example/WebApi/Hospital/getList";
        AndroidNetworking.post(uri)
                .addBodyParameter("pageSize","0")
                .setPriority(Priority.MEDIUM)

                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is removed before parsing so that a malformed reply
                        // still clears it.
                        CommonUtils.removeLoadView();
                        try {
                            // The reply must hold a result array of objects with id and title. Any
                            // missing key throws into the catch below, leaving the lists partly
                            // filled and the field unchanged.
                            JSONArray array = response.getJSONArray("result");
                            cardItem.clear();
                            dic.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.getJSONObject(i);
                                cardItem.add(j.getString("title"));
                                dic.put(j.getString("id"),j.getString("title"));

                            }
                            Log.d(TAG,user.getHospital());
                            et_reg_hospital.setText(dic.get(user.getHospital()));
                            hospitalIndex = user.getHospital();
                        }catch(Exception e){
                            Log.d(TAG,e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network error the loading view is removed and the hospital field
                        // keeps its empty layout text.
                        CommonUtils.removeLoadView();

                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The order matters. Views must be bound before any field is read, and createHandler must run
     * before save can be tapped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.settings_user_info_fragment, container, false);
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);

        user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
        // A second record looked up by the current user's id. Form edits are written into it
        // rather than into user.
        newUser = RegUserManager.getInstance(YNOApplication.getInstance()).getUserByUserId(user.getUserId());

        Log.d(TAG,user.getRealName());
        et_reg_name.setText(user.getRealName());
        et_height_value.setText(CommonUtils.getResult(user.getHeight()));
        et_weight_value.setText(CommonUtils.getResult(user.getWeight()));
        et_reg_medicalId.setText(user.getMedicalIdCard());
        // The list request runs asynchronously, so its reply may arrive after this method returns.
        // hospital is assigned right away from user rather than from the reply.
        loadHospital();
        hospital = user.getHospital();
        tv_birthday_value.setText(user.getBirthday());
        et_important_contact_phone_value.setText(user.getImportantPhone());
        Log.d(TAG, String.valueOf(user.getGender()));
        Log.d(TAG, user.getHospital());
        // Gender 0 selects radio_1 and any other value selects radio_2, matching checkGender,
        // which writes 0 for radio_1 and 1 otherwise.
        if (user.getGender() == 0) {
            gender.check(R.id.radio_1);
        } else {
            gender.check(R.id.radio_2);
        }
        //创建handler
        createHandler();

        // When the saved avatar file decodes, the placeholder reg_face is hidden and
        // reg_face_result shows the image. If decoding returns null, the placeholder stays
        // visible.
        String localFace = user.getLocalFace();//本地头像路径
        if (localFace != null && !"".equals(localFace)) {
            Bitmap bitmap = BitmapFactory.decodeFile(localFace);
            if (bitmap != null) {
                reg_face.setVisibility(View.INVISIBLE);
                reg_face_result.setImageBitmap(bitmap);
            }

        } else {
            Log.d(TAG, "local_face_null");
        }
        // Scrolls to the top and drops focus so the form opens at its first field with no field
        // focused.
        sl_scroll.fullScroll(ScrollView.FOCUS_UP);
        view.clearFocus();
        // Puts the three password fields on hardware layers.
        setHardwareLayerType();
        return view;
    }

    /**
     * The handler is created on the main thread, so handleMessage runs there even when a worker
     * thread sends the message. It removes the loading view before the isAdded check, so the
     * spinner is cleared even after the fragment has been detached.
     */
    private void createHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonUtils.removeLoadView();
                // When the fragment is no longer attached, getActivity returns null, so the
                // message is dropped instead of being shown.
                if (!isAdded()) {  //没有和Activity关联
                    return;
                }
                switch (msg.what) {
                    //更新成功
                    case MSG_UPDATE_SUCCESS:
                        ((MainActivity) getActivity()).backToMainFragment(2);
                        break;
                    //更新错误
                    case MSG_UPDATE_FAILED:
                        // obj holds the message string the server returned with a non-zero flag.
                        CommonUtils.AlertView(getActivity(), msg.obj.toString());
                        break;
                    case MSG_UPDATE_FAILED_NET_ERROR:
                        CommonUtils.AlertView(getActivity(), getString(R.string.net_error_update_failed));
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Both avatar views open the same source chooser. reg_face is the visible target until an
     * avatar exists, and reg_face_result after that.
     */
    @OnClick(R.id.reg_face_result)
    void changeFaceExist() {
        coverSelelctPopupWindow = new CoverSelelctPopupWindow(getActivity(), itemsOnClick);
        coverSelelctPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.reg_face)
    void changeFace() {
        coverSelelctPopupWindow = new CoverSelelctPopupWindow(getActivity(), itemsOnClick);
        coverSelelctPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles the chooser's album and camera buttons. Any other id only closes the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before the fast-click check, so it closes even when a rapid
            // second tap is ignored.
            coverSelelctPopupWindow.dismiss();
            if (CommonUtils.isFastDoubleClick())
                return;
            switch (v.getId()) {
                case R.id.btn_album:
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(getAlbum, ACTIVITY_ALBUM_REQUESTCODE);
                    break;
                case R.id.btn_photo_graph:
                    if (!CommonUtils.isExistCamera(getActivity())) {
                        CommonUtils.AlertView(getActivity(), getString(R.string.user_no_camera));
                        return;
                    }
                    // 判断android版本是否大于7.0
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动拍照,并保存到临时文件
                    // The camera writes the full image to the raw head-photo file.
                    // onActivityResult reads it back from getHeadPhotoDir() plus
                    // user_photo_raw.jpg, so both must name the same file.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getHeadPhotoFileRaw()));
                    intentCamera.putExtra("orientation", 0);
                    startActivityForResult(intentCamera, ACTIVITY_CAMERA_REQUESTCODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 裁剪图片
     *
     * @param activity
     * @param uri            原始图片Uri
     * @param isHeadPhoto    是否是头像
     * @param file_full_name 新裁剪图片地址
     */
    public void cutPhoto(Activity activity, Uri uri, boolean isHeadPhoto, String file_full_name) {
        // Starts the system crop action and gets its result back under
        // ACTIVITY_MODIFY_PHOTO_REQUESTCODE. For a head photo it asks for a 1:1 crop scaled to 200
        // by 200 and written to the temp file named from file_full_name. return-data false makes
        // the crop go to that file instead of coming back as a bitmap in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        if (isHeadPhoto) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getHeadPhotoFileTemp(file_full_name)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("noFaceDetection", true);
        } else {
            intent.putExtra("scale", "true");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getWallPaperFile()));
        }
        startActivityForResult(intent, ACTIVITY_MODIFY_PHOTO_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code moves the avatar one step further: camera or album leads to crop, and
        // crop leads to preview and upload. A result code other than RESULT_OK stops the chain at
        // that step.
        switch (requestCode) {
            case ACTIVITY_CAMERA_REQUESTCODE://打开相机后返回
                Log.d(TAG, "ACTIVITY_CAMERA_REQUESTCODE" + " resultCode:" + resultCode);
                if (Activity.RESULT_OK == resultCode) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half the width and height, so a 4000 by 3000
                    // capture becomes 2000 by 1500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    // The EXIF rotation is read from the file before decoding, so
                    // rotatingImageView can turn the decoded bitmap upright before it is cached.
                    int degree = FileUtil.readPictureDegree(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg");
                    Bitmap cutBitmap = BitmapFactory.decodeFile(FileUtil.getHeadPhotoDir() + "user_photo_raw.jpg", options);
                    cutBitmap = FileUtil.rotatingImageView(degree, cutBitmap);
                    FileUtil.saveCutBitmapForCache(getActivity(), cutBitmap);
                    // The crop starts from the raw file itself, not the cached bitmap, and names
                    // its output after the user's phone number.
                    cutPhoto(getActivity(), Uri.fromFile(FileUtil.getHeadPhotoFileRaw()), true, newUser.getPhoneNumber());
                }
                break;
            case ACTIVITY_ALBUM_REQUESTCODE://打开相册后返回
                Log.d(TAG, "ACTIVITY_ALBUM_REQUESTCODE" + " resultCode:" + resultCode);
                if (Activity.RESULT_OK == resultCode) {
                    // Some gallery apps return no Uri. The user is then told the picture is
                    // unavailable and no crop starts.
                    if(data.getData()==null){
                        CommonUtils.AlertView(this.getActivity(), this.getActivity().getString(R.string.pic_not_available));
                        return;
                    }
                    cutPhoto(getActivity(), data.getData(), true, newUser.getPhoneNumber());
                }
                break;
            case ACTIVITY_MODIFY_PHOTO_REQUESTCODE:
                Log.d(TAG, "ACTIVITY_MODIFY_PHOTO_REQUESTCODE" + " resultCode:" + resultCode);
                // a cancelled crop leaves the avatar as it was
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                // 上传头像到服务器上
                String coverPath = FileUtil.getHeadPhotoDir() + newUser.getPhoneNumber() + ".jpg";
                Log.d(TAG, "ACTIVITY_MODIFY_PHOTO_REQUESTCODE" + " coverPath:" + coverPath);
                reg_face.setVisibility(View.INVISIBLE);
                Bitmap bitmap = FileUtil.getProfile(coverPath);
                reg_face_result.setImageBitmap(bitmap);
                // The upload runs on its own thread because HttpClient.execute blocks. The preview
                // is already showing, and an upload failure is only printed, with no message sent
                // to mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "upLoadFace thread");
                            upLoadFace(coverPath,"https://www.cardiohub.example/WebApi/User/addFacePic");
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Blocking call that posts the file as the multipart part image, typed image/jpeg. When the
     * reply has flag 0, it stores result as the face value and path as the local face on newUser,
     * saves them, and reloads the current user. It returns that result, or an empty string for any
     * other reply.
     */
    public String upLoadFace(String path, String url) throws ClientProtocolException,
            IOException, JSONException {
        Log.d(TAG, "upLoadFace called");
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url); // server

        File file = new File(path);
        MultipartEntity mentity = new MultipartEntity();
        mentity.addPart("image", new FileBody(file, "image/jpeg", "UTF-8"));

        httppost.setEntity(mentity);
        Log.d(TAG, "executing request " + httppost.getRequestLine());
        HttpResponse response;

        // If the request itself fails, the connection manager is shut down before the exception is
        // rethrown. On success the shutdown happens at the end of the method.
        try {
            response = httpclient.execute(httppost);
        } catch (IOException e) {
            // a failed request releases its client as well
            httpclient.getConnectionManager().shutdown();
            throw e;
        }
        HttpEntity resEntity = response.getEntity();

        Log.d(TAG, "getStatusLine: " + response.getStatusLine());
        String res = "";
        if (resEntity != null) {
            String body = EntityUtils.toString(resEntity, "utf-8");// 解决中文乱码问题
            // JSON and store errors are caught inside, so consumeContent and shutdown still run
            // after a malformed reply, and the method returns an empty string.
            try {
                JSONObject json = new JSONObject(body);
                int flag = json.getInt("flag");
                Log.d(TAG, "upLoadFace flag:" + flag);
                if (flag == 0) {
                    res = (String) json.get("result");
                    newUser.setFace(res);
                    newUser.setLocalFace(path);
                    // The store is looked up with getActivity on the upload thread. After a save,
                    // the current user is re-read by id so it reflects the new face values.
                    RegUserManager regUserManager = RegUserManager.getInstance(getActivity());
                    //修改本地头像
                    regUserManager.updateProfileByUserId(newUser);
                    regUserManager.setCurrentUser(regUserManager.getUserByUserId(user.getUserId()));
                } else {
                    String errorInfo = json.getString("message");
                    Log.e(TAG, "errorInfo: " + errorInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resEntity != null) {
            // Releases any unread content of the response entity before the client is shut down.
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return res;
    }

    /**
     * Fetches the hospital list again on every tap, refills all three collections, builds a new
     * picker and shows it. A failed request or bad reply only clears the loading view, so no
     * picker appears.
     */
    @OnClick(R.id.rl_pickview)
    void hospitalClick() {

        CommonUtils.addLoadView(getActivity());
        final  String uri = "https://www.cardiohub.example/WebApi/Hospital/getList";
        AndroidNetworking.post(uri)
                .addBodyParameter("pageSize","0")
                .setPriority(Priority.MEDIUM)

                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CommonUtils.removeLoadView();
                        try {
                            JSONArray array = response.getJSONArray("result");
                            cardItem.clear();
                            dic.clear();
                            // dicIndex is refilled only here, so the title-to-id lookup in the
                            // picker callback depends on this request having finished.
                            dicIndex.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = array.getJSONObject(i);
                                cardItem.add(j.getString("title"));
                                dic.put(j.getString("id"),j.getString("title"));
                                dicIndex.put(j.getString("title"),j.getString("id"));

                            }
                            // The picker is built after the lists are filled so that setPicker
                            // receives the current titles.
                            initCustomOptionPicker();
                            pvCustomOptions.show();

                        }catch(Exception e){
                            Log.d(TAG,e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        CommonUtils.removeLoadView();

                    }
                });
    }

    @OnClick(R.id.rl_birthday)
    void birthdayClick() {
        customCalendar();
    }

    /**
     * Opens a date picker and writes the chosen date as yyyy-MM-dd, so 5 March 1990 becomes
     * 1990-03-05. checkBirthday copies that text unchanged.
     */
    private void customCalendar() {
        TimePickerView pvCustomTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                tv_birthday_value.setText(dateString);
            }
        }).build();
        pvCustomTime.show();
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Creates the dialog on first use, seeded from the current date, and reuses the same instance
     * afterwards, so it reopens where it was left.
     */
    private void systemCalendar() {
        if (dpd == null) {

            /**
             * 获取日期
             * */
            Calendar cd = Calendar.getInstance();
            cd.setTime(new Date());
            year = cd.get(Calendar.YEAR);
            month = cd.get(Calendar.MONTH) + 1;
            day = cd.get(Calendar.DAY_OF_MONTH);

            dpd = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog, datelistener,
                    year, month, day);
        }
        dpd.show();
    }

    /**
     * Writes the selection into year, month and day, converting the 0-based month to 1-based. It
     * formats without padding, so 5 March 1990 becomes 1990/3/5, which differs from
     * customCalendar's format.
     */
    private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

        //selectedYear选择的年份, monthOfYear选择的月份(从0开始), dayOfMonth选择的日期
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            year = selectedYear;
            month = monthOfYear + 1;
            day = dayOfMonth;
            String date = selectedYear + "/" + month + "/" + day;
            tv_birthday_value.setText(date);
        }
    };

    /**
     * An empty phone returns false with no message, stopping save. Otherwise the text is copied
     * into newUser.
     */
    private boolean checkImportantContactPhone() {
        String str = et_important_contact_phone_value.getText().toString();
        if (str.equals("")) {
            return false;
        }
        newUser.setImportantPhone(str);
        return true;
    }

    /**
     * 验证生日选项
     */
    private boolean checkBirthday() {
        String birthday = tv_birthday_value.getText().toString();
        newUser.setBirthday(birthday);
        return true;
    }

    /**
     * 验证ID选项
     */
    private boolean checkMedicalId() {
        // Returns true in every case, so an empty ID is saved as an empty string.
        String medicalId = et_reg_medicalId.getText().toString();
        newUser.setMedicalIdCard(medicalId);
        return true;
    }

    /**
     * Empty text returns false with no message. Any other text is copied as typed.
     */
    private boolean checkName() {
        String str = et_reg_name.getText().toString();
        if (str.equals("")) {
            return false;
        }
        newUser.setRealName(str);
        return true;
    }

    /**
     * Accepts 10 to 300 inclusive, so 175.5 passes and 5 fails. parseFloat throws on text that is
     * not a number; checkUp runs DecimalEdit on the same text before this is reached.
     */
    private boolean checkHeight() {
        if (et_height_value.getText().toString().equals("")) {
            return false;
        }
        float f = Float.parseFloat(et_height_value.getText().toString());
        if (f < 10 || f > 300) {
            return false;
        }
        newUser.setHeight(f);
        return true;
    }

    //  Weight of the patient (in kg), should larger than 2kg
    private boolean checkWeight() {
        // Accepts 2 to 1000 inclusive: exactly 2 passes, because only values below 2 or above 1000
        // fail. A failure returns false with no message.
        if (et_weight_value.getText().toString().equals("")) {
            return false;
        }
        float f = Float.parseFloat(et_weight_value.getText().toString());
        if (f < 2 || f > 1000) {
            return false;
        }
        newUser.setWeight(f);
        return true;
    }

    /**
     * radio_1 maps to 0 and every other selection to 1, matching the check done in onCreateView.
     */
    private boolean checkGender() {
        if (gender.getCheckedRadioButtonId() == R.id.radio_1) {
            newUser.setGender(0);
        } else {
            newUser.setGender(1);//1表示女
        }
        return true;
    }

    /**
     * An empty new password returns true and leaves newUser's password as it is. One of 1 to 5
     * characters returns false with no message.
     */
    private boolean checkPassword() {
        if (et_login_pw.getText().toString().equals("")) {
            return true;
        }
        String str = et_login_pw.getText().toString();
        if (str.length() < 6) {
            return false;
        }
        newUser.setPassword(str);
        return true;
    }

    /**
     * Both new fields empty counts as no change. Any mismatch, including the first field empty and
     * the second filled, shows an alert and scrolls down to the password fields. A match writes
     * the new password, the repeat and the old password into newUser.
     */
    private boolean checkRePassword() {
        String pw1str = et_login_pw.getText().toString();
        String pw2str = et_login_pw2.getText().toString();
        if (pw1str.equals(pw2str) && "".equals(pw1str)) {
            //  两次密码都为空
            return true;
        } else if (!pw2str.equals(pw1str)) {
            CommonUtils.AlertView(getActivity(), getString(R.string.please_input_same_password));
            sl_scroll.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        newUser.setPassword(pw1str);
        newUser.setRePassword(pw1str);
        newUser.setOldPassword(original_password.getText().toString());
        return true;
    }

    private boolean checkHospital() {
        // The hospital value comes from what the picker stored on newUser, or the value already
        // stored on that record if nothing was picked. An empty string shows a toast and stops
        // save.
        if (newUser.getHospital().equals("")) {
            Toast.makeText(getActivity(),"please select hospital", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Every check result is computed into its own variable before the values are combined, so all
     * CommonUtils checks run even after one has failed. The password checks are added only when
     * checkupPasswordTurnOn finds text in any password field.
     */
    private boolean checkUp() {
        // 验证真实姓名合法性
        boolean checkRealNameEmpty = CommonUtils.isEmpty(et_reg_name.getText().toString(),
                getActivity(), getString(R.string.register_real_name_2));

        boolean birthday_empty = CommonUtils.isEmpty(tv_birthday_value.getText().toString(),
                getActivity(), getString(R.string.register_birthday_2));

        boolean height_empty = CommonUtils.isEmpty(et_height_value.getText().toString(),
                getActivity(), getString(R.string.register_height_2));

        boolean weight_empty = CommonUtils.isEmpty(et_weight_value.getText().toString(),
                getActivity(), getString(R.string.register_weight_2));

        // 验证重要联系人电话合法性
        boolean checkEmergencyPhoneNumberEmpty = CommonUtils.isEmpty(et_important_contact_phone_value
                .getText().toString(), getActivity(), getString(R.string.register_full_label_hint_7));
        boolean realNameConstraint = CommonUtils.realNameConstraint(et_reg_name.getText().toString(), getActivity());
        // 验证重要联系人电话合法性
        boolean checkEmergencyPhoneNumber = CommonUtils.emergencyPhoneNumber(et_important_contact_phone_value.getText().toString(),
                getActivity());

        // 验证身高格式
        boolean checkHeightDecimal = CommonUtils.DecimalEdit(et_height_value.getText().toString(), getActivity(), true);
        // 验证体重格式
        boolean checkWeightDecimal = CommonUtils.DecimalEdit(et_weight_value.getText().toString(), getActivity(), false);

        // 如果有密码部分输入则所有密码部分都必须验证并且符合规范
        if (checkupPasswordTurnOn()) {
            // 验证旧密码是否为空
            boolean checkOriginalPasswordEmpty = CommonUtils.isEmpty(original_password.getText()
                    .toString(), getActivity(), getString(R.string.login_add_7));
            // 验证密码合法性
            boolean checkPasswordEmpty = CommonUtils.isEmpty(et_login_pw.getText().toString(),
                    getActivity(), getString(R.string.login_add_4));
            // 验证确认密码合法性
            boolean checkRePasswordEmpty = CommonUtils.isEmpty(et_login_pw2.getText().toString(),
                    getActivity(), getString(R.string.setting_please_confirm));
            // 验证旧密码规范
            boolean checkOriginalPassword = CommonUtils.passWordConstraints2(original_password
                    .getText().toString(), getActivity());
            // 验证密码规范
            boolean checkPassword = CommonUtils.passWordConstraints(et_login_pw.getText().toString(),getActivity());
            // 验证确认密码规范
            boolean checkRePassword = CommonUtils.passWordConstraints(et_login_pw2.getText().toString(),getActivity());


            // With any password field filled, all three fields must be non-empty and pass their
            // constraints. The old password uses passWordConstraints2, and the two new fields use
            // passWordConstraints.
            if (
                    checkRealNameEmpty &&
                            birthday_empty &&
                            height_empty &&
                            weight_empty &&
                            checkEmergencyPhoneNumberEmpty &&
                            realNameConstraint &&
                            checkEmergencyPhoneNumber &&
                            checkHeightDecimal &&
                            checkWeightDecimal &&
                            checkOriginalPasswordEmpty &&
                            checkPasswordEmpty &&
                            checkRePasswordEmpty &&
                            checkOriginalPassword &&
                            checkPassword &&
                            checkRePassword
                    )
                return true;
            else return false;
        }
        // Without password input, only the profile fields decide the result.
        if (
                checkRealNameEmpty &&
                        birthday_empty &&
                        height_empty &&
                        weight_empty &&
                        checkEmergencyPhoneNumberEmpty &&
                        realNameConstraint &&
                        checkEmergencyPhoneNumber &&
                        checkHeightDecimal &&
                        checkWeightDecimal
                )


            return true;

        return false;
    }

    /**
     * checkUp runs first. The chain after it short-circuits, so the setters on newUser run in
     * order up to the first failing check, and earlier checks may already have changed newUser
     * before a later one stops the save.
     */
    @OnClick(R.id.tv_save)
    void save() {
        if (!checkUp()) return;
        // checkRePassword runs after checkPassword and sets the password again together with
        // rePassword and oldPassword. Moving it ahead would let checkPassword's length check run
        // after the pair was written.
        if (checkName() && checkHeight() && checkWeight() && checkBirthday() && checkImportantContactPhone() && checkHospital()
                && checkPassword() && checkGender() && checkRePassword() && checkMedicalId()) {
            updateInternet();
        }
    }

    /**
     * 更新net
     */
    public void updateInternet() {
        // Without a connection, no loading view is shown and no thread starts. The handler reports
        // the network failure at once.
        if (HttpTools.hasInternet(getActivity())) {
            CommonUtils.addLoadView(getActivity());

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // This sets the hostname verifier on the shared default SSLSocketFactory, so
                    // it also affects other DefaultHttpClient instances that use that factory.
                    org.apache.http.conn.ssl.SSLSocketFactory
                            .getSocketFactory().setHostnameVerifier(
                            new BrowserCompatHostnameVerifier());

                    HttpPost request = new HttpPost(URL);
                    //新建一个 HttpClient对象
                    HttpClient httpClient = new DefaultHttpClient();
                    //这是一个待发送的post请求键值对
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // Numbers are joined with an empty string to become form text, so a height of
                    // 175.5f is sent as 175.5 and gender as 0 or 1.
                    nvps.add(new BasicNameValuePair("birthday", newUser
                            .getBirthday()));
                    nvps.add(new BasicNameValuePair("face", newUser.getFace()));
                    nvps
                            .add(new BasicNameValuePair("gender", ""
                                    + newUser.getGender()));
                    nvps
                            .add(new BasicNameValuePair("height", ""
                                    + newUser.getHeight()));
                    nvps
                            .add(new BasicNameValuePair("medicalIdCard", ""
                                    + newUser.getMedicalIdCard()));
                    nvps.add(new BasicNameValuePair("importantContact", newUser
                            .getImportantContact()));
                    nvps.add(new BasicNameValuePair("importantPhone", newUser
                            .getImportantPhone()));
                    nvps.add(new BasicNameValuePair("password", newUser
                            .getPassword()));
                    nvps.add(new BasicNameValuePair("rePassword", newUser
                            .getRePassword()));
                    nvps.add(new BasicNameValuePair("oldPassword", newUser
                            .getOldPassword()));
                    nvps.add(new BasicNameValuePair("realName", newUser
                            .getRealName()));
                    Log.d(TAG,newUser.getHospital());
                    nvps.add(new BasicNameValuePair("hospital", newUser
                            .getHospital()));
                    nvps.add(new BasicNameValuePair("weight", ""
                            + newUser.getWeight()));
                    nvps.add(new BasicNameValuePair("userId", ""
                            + newUser.getUserId()));
                    nvps.add(new BasicNameValuePair("token", ""
                            + newUser.getToken()));
                    // The form is URL-encoded as UTF-8. Both the connect and read timeouts are
                    // 2000 ms, so a slow server ends in one of the timeout catches below.
                    try {
                        //设置字符集
                        request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                        //连接超时
                        httpClient.getParams().setParameter(
                                HttpConnectionParams.CONNECTION_TIMEOUT, 2000);
                        // 请求超时
                        httpClient.getParams().setParameter(
                                HttpConnectionParams.SO_TIMEOUT, 2000);
                        //发送请求
                        HttpResponse response = httpClient.execute(request);
                        //得到应答的字符串，这也是一个 JSON 格式保存的数据
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String retSrc = EntityUtils.toString(response.getEntity());
                            Log.d(TAG, "" + retSrc);
                            // 生成 JSON 对象
                            final JSONObject result = new JSONObject(retSrc);
                            int flag = result.getInt("flag");
                            Log.d(TAG, "reg flag: " + flag);
                            //0为成功
                            if (flag == 0) {
                                RegUserManager regUserManager = RegUserManager.getInstance(YNOApplication.getInstance());
                                regUserManager.updateProfileByUserId(newUser);
                                regUserManager.setCurrentUser(regUserManager.getUserByUserId(user.getUserId()));
                                mHandler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
                            } else {
                                String info = result.getString("message");
                                Message msg = new Message();
                                msg.what = MSG_UPDATE_FAILED;
                                msg.obj = info;
                                mHandler.sendMessage(msg);
                                Log.d(TAG, "Update info error: " + info);
                                return;
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                            Log.d(TAG, "Error Response: " + response.getStatusLine().toString());
                        }
                    } catch (ConnectTimeoutException e) {
                       // Every catch branch reports the same network-failure message. The timeout
                       // branches skip sending when mHandler is null.
                       if (mHandler!=null)
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        if (mHandler!=null)
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                        e.printStackTrace();
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {

            mHandler.sendEmptyMessage(MSG_UPDATE_FAILED_NET_ERROR);
        }
    }

    /**
     * options1 indexes cardItem to get the title, and dicIndex turns that title into the id stored
     * as newUser's hospital. For example, picking index 2 whose title maps to id 7 sets the
     * hospital to 7.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1);
                et_reg_hospital.setText(tx);
                hospital = tx;
                Log.e("wocao",hospital);
                Log.e("wocao",dicIndex.get(hospital));
                hospitalIndex = dicIndex.get(hospital);
                newUser.setHospital(hospitalIndex);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView  tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                        // Finish calls returnData, which fires onOptionsSelect with the current
                        // selection, and then closes the picker.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        // Cancel closes the picker without a selection, so newUser keeps its
                        // previous hospital.
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                        // tv_add reloads the picker from the current cardItem. It does not fetch
                        // the list again.
                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.setPicker(cardItem);
                            }
                        });

                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();


        // The picker is built as a dialog that cannot be closed by tapping outside it, so finish
        // and cancel are the only ways out.
        pvCustomOptions.setPicker(cardItem);//添加数据源

    }

    /**
     * The profile fields in form order, from name to hospital.
     */
    private List<EditText> editTextList() {
        List<EditText> list = new ArrayList<EditText>();
        list.add(et_reg_name);
        list.add(tv_birthday_value);
        list.add(et_height_value);
        list.add(et_weight_value);
        list.add(et_important_contact_phone_value);
        list.add(et_reg_hospital);
        return list;
    }

    /**
     * The old, new and repeated password fields, scanned by checkupPasswordTurnOn.
     */
    private List<EditText> editTexts() {
        List<EditText> list = new ArrayList<EditText>();
        list.add(original_password);
        list.add(et_login_pw);
        list.add(et_login_pw2);
        return list;
    }

    /**
     * Gives the three password fields their own hardware layers.
     */
    private void setHardwareLayerType() {
        original_password.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        et_login_pw.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        et_login_pw2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    /**
     * Returns true as soon as any one password field has text. Typing only the old password
     * therefore makes checkUp require all three fields.
     */
    private boolean checkupPasswordTurnOn() {
        List<EditText> list = editTexts();
        for (int i = 0; i < list.size(); i++) {
            if (!CommonUtils.isEmpty(list.get(i).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
