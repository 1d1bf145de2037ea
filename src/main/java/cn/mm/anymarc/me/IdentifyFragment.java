/*
 * Captures both sides of an identity card, recognises them through the presenter and submits the
 * result for verification. Tapping either capture image opens a popup menu for the gallery or the
 * camera. The request code carries one side bit and one source bit, and onActivityResult uses it
 * to route the image, show it with Glide and upload it as "face" or "back". Each upload merges the
 * recognised fields into the shared identifyInfo and refreshes the text views. Submitting is
 * allowed only once fields from both sides are present.
 */
package cn.mm.anymarc.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.network.entity.IdentifyInfo;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.support.AlertDialog;
import cn.mm.anymarc.support.ImageUtil;
import cn.mm.anymarc.support.PermissionUtil;
import cn.mm.anymarc.support.PopupUtil;
import cn.mm.anymarc.support.ProgressDialog;
import cn.mm.anymarc.support.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;

public class IdentifyFragment extends BaseFragment<AnyMacPresenter> {
    /**
     * These are bit flags that get OR-ed together: a face photo from the camera uses 1 | 8 = 9,
     * and a back photo from the gallery uses 2 | 4 = 6.
     */
    public static final int RC_FACE = 1;
    public static final int RC_EMBLEM = 2;
    public static final int RC_GALLERY = 0x04;
    public static final int RC_CAMERA = 0x08;

    @BindView(R.id.captureFace) public AppCompatImageView captureFace;
    @BindView(R.id.captureEmblem) public AppCompatImageView captureEmblem;

    @BindView(R.id.imageFace) public AppCompatImageView imageFace;
    @BindView(R.id.imageEmblem) public AppCompatImageView imageEmblem;
    @BindView(R.id.id_requirement_content) public AppCompatTextView noteView;

    @BindView(R.id.submit) public AppCompatButton btn;

    @BindView(R.id.name) public AppCompatTextView nameView;
    @BindView(R.id.code) public AppCompatTextView codeView;
    @BindView(R.id.vdate) public AppCompatTextView vdateView;


    /**
     * Collects the fields from both uploads: the face upload fills the name, number and personal
     * data, and the back upload fills the issue and validity dates.
     */
    public IdentifyInfo identifyInfo = new IdentifyInfo();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_identify;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        Rxv.clicks(captureFace, v -> showMenu(RC_FACE));
        Rxv.clicks(captureEmblem, v -> showMenu(RC_EMBLEM));

        Rxv.clicks(btn, v -> {
            // The name comes only from the face scan and the end date only from the back scan, so
            // both sides must have been recognised before verification is sent.
            if (identifyInfo.getName() != null && identifyInfo.getEndDate() != null) {
                presenter.verifyIdentify(identifyInfo.getName(), identifyInfo.getNum() , identifyInfo , result -> {
                   // A flag of 1 means success; any other result shows a toast only when a
                   // non-empty message is present.
                   if (result.getFlag() == 1) {
                       showOk();
                   } else if (result.getMsg() != null && result.getMsg().length() > 0) {
                       ToastUtil.showError(result.getMsg());
                   }
                });
            } else {
                 AlertDialog.newInstance(getString(R.string.id_fail)).show(getActivity().getFragmentManager() , "alert");
            }
        });

        noteView.setText(Html.fromHtml(getString(R.string.id_requirement_content)));
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode= " + requestCode);
        Logger.d("resultCode= " + resultCode);

        // Canceled or failed picks are ignored. showMenu sets only one source bit, so at most one
        // branch applies.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode & RC_GALLERY) > 0) {
                handleGallery(requestCode , data);
            } else if ((requestCode & RC_CAMERA) > 0) {
                handleCamera(requestCode, data);
            }
        }
    }

    private void handleCamera(int requestCode, Intent data) {
        // Without an output URI, the capture intent returns a thumbnail bitmap in the "data"
        // extra.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        // The file is named after the request code, so every camera capture of one side reuses the
        // same name, for example 9.jpg for the face side.
        File file = new File(getActivity().getExternalCacheDir() , requestCode + ".jpg");
        ImageUtil.saveBitmap(file.getAbsolutePath(), bitmap);

        // Any code without the face bit is treated as the back side.
        if ((requestCode & RC_FACE) > 0) {
            Glide.with(getActivity()).asBitmap().load(bitmap).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).
                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(imageFace);
            uploadFace(file.getAbsolutePath());
        } else {
            Glide.with(getActivity()).asBitmap().load(bitmap).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).
                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(imageEmblem);
            uploadEmblem(file.getAbsolutePath());
        }
    }

    private void handleGallery(int requestCode, Intent data) {
         Uri selectedImage = data.getData();
         Logger.d(selectedImage);
         // The picked URI is resolved to a file path through the media DATA column, and the upload
         // needs that path.
         String[] filePathColumn = {MediaStore.Images.Media.DATA};
         String picturePath = null;
         // If the activity is gone or finishing, the pick is dropped with no preview and no
         // upload.
         if (getActivity() != null && !getActivity().isFinishing()) {
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A missing cursor or an empty result ends the handler without changing any image.
            if (cursor == null) return;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();

            if ((requestCode & RC_FACE) > 0) {
                Glide.with(getActivity()).load(picturePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(imageFace);
                uploadFace(picturePath);
            } else {
                Glide.with(getActivity()).load(picturePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).into(imageEmblem);
                uploadEmblem(picturePath);
            }
         }
    }

    /**
     * The request code passes through the external activity unchanged and comes back to
     * onActivityResult.
     */
    private void pickFromCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCode);
    }

    private void pickFromGallery(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK , null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , "image/*");
        startActivityForResult(i , requestCode);
    }

    private void pickFromCameraWithPermission(int requestCode) {
        // Check that the permissions have already been granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.grantPermission(getActivity(), Permission.Group.CAMERA, () -> {
                pickFromCamera(requestCode);
            });
        } else {
            pickFromCamera(requestCode);
        }
    }

    private void pickFromGalleryWithPermission(int requestCode) {
        // Check that the permissions have already been granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.grantPermission(getActivity(), Permission.Group.STORAGE, () -> {
                pickFromGallery(requestCode);
            });
        } else {
            pickFromGallery(requestCode);
        }
    }

    /**
     * requestCode holds only the side bit here; each menu button adds its source bit, and the
     * window is dismissed after launching.
     */
    private void showMenu(int requestCode) {
        PopupUtil.showPopupWindow(getActivity(), R.layout.layout_popmenu, (window, view) -> {
            AppCompatButton btn_album = view.findViewById(R.id.btn_pop_album);
            AppCompatButton btn_camera = view.findViewById(R.id.btn_pop_camera);
            AppCompatButton btn_cancel = view.findViewById(R.id.btn_pop_cancel);

            Rxv.clicks(btn_album, v -> {
                pickFromGalleryWithPermission(requestCode | RC_GALLERY);
                window.dismiss();
            });

            Rxv.clicks(btn_camera, v -> {
                pickFromCameraWithPermission(requestCode | RC_CAMERA);
                window.dismiss();
            });

            Rxv.clicks(btn_cancel, v -> {
                window.dismiss();
            });
        });
    }

    /**
     * The views show whatever identifyInfo holds so far, so after only a face scan the end date
     * stays empty.
     */
    private void refreshIdentify() {
        nameView.setText(identifyInfo.getName());
        codeView.setText(identifyInfo.getNum());
        vdateView.setText(identifyInfo.getEndDate());
    }

    private void uploadFace(String path) {
        // The scan dialog stays up until the presenter callback closes it.
        ProgressDialog.show(getActivity(), getString(R.string.id_scan));
        presenter.uploadIdentify(path , "face" , result -> {
            ProgressDialog.close();
            // A missing result or body leaves identifyInfo and the views unchanged.
            if (result != null && result.getBody() != null) {
                identifyInfo.setAddress(result.getBody().getAddress());
                identifyInfo.setBirth(result.getBody().getBirth());
                identifyInfo.setName(result.getBody().getName());
                identifyInfo.setNum(result.getBody().getNum());

                identifyInfo.setNationality(result.getBody().getNationality());
                identifyInfo.setSex(result.getBody().getSex());
                refreshIdentify();
            }
        });
    }

    private void uploadEmblem(String path) {
        ProgressDialog.show(getActivity(), getString(R.string.id_scan));
        // The back side is uploaded with the "back" tag.
        presenter.uploadIdentify(path , "back" , result -> {
            ProgressDialog.close();
            if (result != null && result.getBody() != null) {
                identifyInfo.setIssue(result.getBody().getIssue());
                identifyInfo.setFromDate(result.getBody().getFromDate());
                identifyInfo.setEndDate(result.getBody().getEndDate());

                // The same two dates from the back scan are stored a second time in startDate and
                // edate.
                identifyInfo.setStartDate(result.getBody().getFromDate());
                identifyInfo.setEdate(result.getBody().getEndDate());

                refreshIdentify();
            }
        });
    }

    /**
     * The popup needs no setup; its second callback finishes the host activity.
     */
    private void showOk() {
        PopupUtil.showPopupWindow(getActivity(), R.layout.layout_identify, (window, view) -> {

        } , () -> {
            getActivity().finish();
        });
    }
}
