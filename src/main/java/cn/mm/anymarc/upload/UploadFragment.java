/*
 * Lets the user pick gallery images, queue them and upload them in one batch. Picking first needs
 * a verified identity, cached in hasVerified once the server confirms it, then storage permission.
 * The picked URI is resolved to a file path, checked for duplicates and size, and appended to
 * list. The upload button walks list by index through uploadImage and then addWaterMark, one item
 * at a time. At the end it removes successful items, tells the gallery and index screens to
 * refresh and shows a summary popup.
 */
package cn.mm.anymarc.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.FeatureActivity;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.gallery.GalleryFragment;
import cn.mm.anymarc.index.IndexFragment;
import cn.mm.anymarc.me.IdentifyFragment;
import cn.mm.anymarc.rx.RxBus;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.support.ConfirmDialog;
import cn.mm.anymarc.support.FileUtil;
import cn.mm.anymarc.support.PermissionUtil;
import cn.mm.anymarc.support.PopupUtil;
import cn.mm.anymarc.support.ProgressDialog;
import cn.mm.anymarc.support.ToastUtil;

import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadFragment extends BaseFragment<AnyMacPresenter> {

    /**
     * Most items the queue may hold; addImage refuses to pick more once reached.
     */
    public static final int MAX_COUNT = 20;
    /**
     * Per-file limit in megabytes; checkFile compares against MAX_SIZE * 1024 * 1024 = 10,485,760
     * bytes.
     */
    public static final int MAX_SIZE = 10;

    @BindView(R.id.recycleView)
    public RecyclerView recycleView;
    @BindView(R.id.btn)
    public AppCompatButton btn;
    @BindView(R.id.titleView)
    public AppCompatTextView titleView;
    @BindView(R.id.upload)
    public AppCompatImageView imageView;

    public UploadAdapter adapter = new UploadAdapter();

    /**
     * Shown by the adapter via setNewInstance; every change here is followed by
     * notifyDataSetChanged and refreshTitle.
     */
    public List<Upload> list = new ArrayList<>();

    /**
     * Set once the server reports the identity verified; it lasts only for this fragment instance.
     */
    public boolean hasVerified = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload;
    }

    @Override
    public void onRxData(Object event) {

    }


    @Override
    public void initEventAndData(Bundle state) {
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Rxv.clicks(imageView, v -> {
            checkIdentify();
        });
        Rxv.clicks(btn, v -> {
            // An empty queue does nothing, so the progress dialog never opens without a batch to
            // close it.
            if (list != null && list.size() > 0) {
                ProgressDialog.show(getActivity(), getString(R.string.upload_processing));
                uploadAll(0);
            }
        });
        adapter.setNewInstance(list);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Removes by object rather than by position, then redraws the whole list and the
            // count.
            Upload item = (Upload) adapter.getItem(position);
            list.remove(item);
            adapter.notifyDataSetChanged();
            refreshTitle();
        });
        refreshTitle();
    }




    private void refreshTitle() {
        // Fills the title template with the count wrapped in a font tag, then MAX_COUNT and
        // MAX_SIZE; e.g. 3 queued gives '3 ' in #333333, 20 and 10, and Html.fromHtml applies the
        // color.
        String tip = MessageFormat.format(getString(R.string.upload_title),
                "<font color='#333333'>" + list.size() + " </font>",
                MAX_COUNT,
                MAX_SIZE);
        titleView.setText(Html.fromHtml(tip));
    }

    private void checkIdentify() {

        if (hasVerified) {
            addImage();
            return;
        }
        presenter.searchIDCard(response -> {
            // Any flag other than 1 counts as unverified. hasVerified stays false, so the next tap
            // queries the server again. A failed request shows nothing.
            if (response == null) return;
            if (response.getFlag() != 1) {
                ConfirmDialog
                        .newInstance(getString(R.string.upload_need_identify))
                        .setFunc(() -> {
                            FeatureActivity.startFeature(getActivity(), getString(R.string.me_identify), IdentifyFragment.class);
                            return true;
                        })
                        .show(getActivity().getFragmentManager(), "alert");
            } else {
                hasVerified = true;
                addImage();
            }
        });
    }

    private void addImage() {
        // The count limit is checked before permission, so a full queue never opens the picker.
        if (list.size() >= MAX_COUNT) {
            ToastUtil.showError(MessageFormat.format(getString(R.string.upload_count_limit), MAX_COUNT));
            return;
        }
        // Without storage read permission, pickFromGallery is passed as the callback to
        // PermissionUtil instead of being called directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.grantPermission(getActivity(), Permission.Group.STORAGE, () -> {
                pickFromGallery();
            });
        } else {
            pickFromGallery();
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is what onActivityResult matches.
        startActivityForResult(intent, 1);
    }


    private boolean checkFile(String file) {
        // Duplicates are found by exact path string equality with a queued item.
        for (Upload upload : list) {
            if (file.equals(upload.getFilename())) {
                ToastUtil.showError(getString(R.string.upload_exist));
                return false;
            }
        }
        File f = new File(file);
        long size = FileUtil.getFileSize(f);
        // Example: a 12 MB file is 12,582,912 bytes, above 10,485,760, so it is rejected.
        if (size > (MAX_SIZE * 1024 * 1024)) {
            ToastUtil.showError(getString(R.string.upload_size_limit));
            return false;
        }
        return true;
    }

    /**
     * Uploads items one at a time. Each upload, then its watermark, finishes before the callback
     * recurses with i + 1. An upload that gives no file path counts as failed and moves on.
     */
    private void uploadAll(int i) {
        // Read before successful items are removed below, so at the end it holds the batch's
        // total; showPopupWindow subtracts successes from it.
        final int fail = list.size();
        int success;
        if (i >= list.size()) {
            ProgressDialog.close();
            // Removal goes through the iterator so the list can shrink during the loop.
            Iterator<Upload> it = list.iterator();
            success = 0;
            while (it.hasNext()) {
                Upload upload = it.next();
                if (upload.isUploadSuccess()) {
                    it.remove();
                    success++;
                }
            }
            adapter.notifyDataSetChanged();
            refreshTitle();
            // Posts to the gallery and index screens so they reload after the batch.
            RxBus.getInstance().post(GalleryFragment.class, "refresh");
            RxBus.getInstance().post(IndexFragment.class, "refresh");
            // With 5 items of which 3 succeeded, success is 3 and fail is 5, so the popup reports
            // 3 done and 2 failed, and those 2 stay queued.
            showPopupWindow(success, fail);
        } else {
            // Shows a one-based position, e.g. 1/5 for index 0.
            ProgressDialog.updateMessage(MessageFormat.format("正在上传{0}/{1}作品,请稍候", i + 1, list.size()));
            final Upload upload = list.get(i);
            if (upload.isUploadSuccess()) {
                return;
            }
            // An item is marked done only when the watermark response carries flag 1; any other
            // flag still moves on to the next index.
            presenter.uploadImage(upload.getFilename(), uploadResponse -> {
                if (uploadResponse != null && uploadResponse.getFilePath() != null) {
                    presenter.addWaterMark(uploadResponse.getFilePath(), response -> {
                        if (response != null && response.getFlag() == 1) {
                            upload.setUploadSuccess(true);
                        }
                        uploadAll(i + 1);
                    });
                } else {
                    uploadAll(i + 1);
                }

            });
        }
    }

    @Override
    public void initPresenter() {
        // Creates the presenter that searchIDCard, uploadImage and addWaterMark go through.
        presenter = new AnyMacPresenter();
    }


    public void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);
        // 1 is the request code used by pickFromGallery.
        if (result == Activity.RESULT_OK && data != null && req == 1) {
            // ACTION_PICK returns a content URI; querying its MediaStore DATA column resolves it
            // to a file path.
            Uri selectedImg = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A result arriving after the activity is gone or finishing is dropped before its
            // content resolver is used.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Cursor cursor = getActivity().getContentResolver().query(selectedImg,
                    filePathColumn, null, null, null);
            if (cursor == null) return;
            boolean found = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // A provider with no row or no path column gives no path, and nothing is added.
            String path = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            Logger.d(path);
            cursor.close();
            // checkFile shows its own toast when it rejects a path, so nothing more is done here.
            if (path != null && checkFile(path)) {
                Upload upload = new Upload();
                upload.setFilename(path);
                list.add(upload);
                adapter.notifyDataSetChanged();
                refreshTitle();
            }
        }

    }

    private void showPopupWindow(int success, int error) {
        PopupUtil.showPopupWindow(getActivity(), R.layout.layout_dialog, (window, layout) -> {
            AppCompatTextView succeed = layout.findViewById(R.id.succeed);
            AppCompatTextView fail = layout.findViewById(R.id.fail);
            succeed.setText(MessageFormat.format(getString(R.string.gallery_ok), success));
            // error carries the batch total, so subtracting success gives the failed count.
            fail.setText(MessageFormat.format(getString(R.string.gallery_fail), error - success));
        });

    }


}
