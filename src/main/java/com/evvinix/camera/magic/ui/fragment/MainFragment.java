/*
 * Shows the main list of face entries in a RecyclerView and opens a screen for the tapped entry.
 * initView builds two adapters, hands the item adapter to the main adapter, and maps each FaceBean
 * type to an activity. lazyLoad creates the CommonViewModel on its first call and connects its
 * mainLiveData to the main adapter. It then starts one network request for the main data, but only
 * while the list is empty and loadState does not mark a request as running. lazyLoad reads
 * mainAdapter, so it relies on initView having run first.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.camerabase.CameraActivity;
import com.evvinix.camera.magic.ui.camerabase.PictureActivity;
import com.evvinix.camera.magic.ui.combine.TemplateMainActivity;
import com.evvinix.camera.magic.ui.viewmodel.CommonViewModel;
import com.evvinix.camera.magic.ui.viewmodel.MainDataObserver;
import com.evvinix.common.lib.base.BaseFragment;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.scamera.magicui.animal.AniFaceActivity;
import com.evvinix.scamera.magicui.sticker.StickerActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class MainFragment extends BaseFragment {


    /**
     * Set from R.id.list by MainFragment_ViewBinding and set back to null when that binding is
     * unbound.
     */
    @BindView(R.id.list)
    public RecyclerView recyclerView;
    public MainAdapter mainAdapter;
    /**
     * Second adapter, passed to MainAdapter; taps on its items are the ones routed by the listener
     * in initView.
     */
    public ItemMainAdapter itemAdapter;

    /**
     * Created once in lazyLoad and null until then.
     */
    public CommonViewModel viewModel;


    @Override
    public int getContentLayoutId() {
        return R.layout.main_fragment;
    }

    @Override
    public void initView(View root) {
        // Both adapters start with no data; rows arrive later through mainLiveData.
        itemAdapter = new ItemMainAdapter(null);
        mainAdapter = new MainAdapter(null, itemAdapter);
        recyclerView.setAdapter(mainAdapter);
        // Each tap reads the FaceBean at the tapped position and picks a screen by its type; a
        // null item is ignored.
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            FaceBean faceBean = (FaceBean) adapter.getItem(position);
            if(faceBean == null){
                return;
            }
            Intent intent;
            // Example: type 3 opens PictureActivity with is_video false plus title, faceId and
            // type, while type 1 opens CameraActivity with is_video true. Types 7 and 8 send no
            // type extra.
            switch (faceBean.getType()){
                case 1:
                    intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("is_video", true);
                    intent.putExtra("title", faceBean.getTitle());
                    intent.putExtra("faceId", faceBean.getFaceId());
                    intent.putExtra("type", faceBean.getType());
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    intent = new Intent(getActivity(), PictureActivity.class);
                    intent.putExtra("is_video", false);
                    intent.putExtra("title", faceBean.getTitle());
                    intent.putExtra("faceId", faceBean.getFaceId());
                    intent.putExtra("type", faceBean.getType());
                    break;
                case 6:
                    intent = new Intent(getActivity(), TemplateMainActivity.class);
                    intent.putExtra("title", faceBean.getTitle());
                    intent.putExtra("faceId", faceBean.getFaceId());
                    intent.putExtra("type", faceBean.getType());
                    break;
                case 7:
                    intent = new Intent(getActivity(), AniFaceActivity.class);
                    intent.putExtra("title", faceBean.getTitle());
                    intent.putExtra("faceId", faceBean.getFaceId());
                    break;
                case 8:
                    intent = new Intent(getActivity(), StickerActivity.class);
                    intent.putExtra("title", faceBean.getTitle());
                    intent.putExtra("faceId", faceBean.getFaceId());
                    break;
                // Any type outside 1 to 8 throws from the click handler, so a new type needs a
                // case here before such entries are shown.
                default:
                    throw new IllegalStateException("Unexpected value: " + faceBean.getFaceId());
            }
            startActivity(intent);
        });
    }

    @Override
    public void lazyLoad() {
        // The view model and its observer are set up only on the first call, so repeated lazyLoad
        // calls do not stack observers.
        if(viewModel == null){
            viewModel = new ViewModelProvider(this).get(CommonViewModel.class);
            viewModel.mainLiveData.observe(this, arrayList -> {
                // Each new list replaces the main adapter's data as a whole.
                mainAdapter.setNewData(arrayList);
                mainAdapter.notifyDataSetChanged();
            });
        }
        // No request starts once the list holds rows; an empty list retries on each call unless
        // loadState is 1.
        if(mainAdapter.getItemCount() == 0){
            Log.d("CommonViewModel", "MainData");
            // state 1: a main data request has already been started
            if (viewModel.loadState.getValue() != 1) {
                // The flag is set on the main thread before the request is built, so a lazyLoad
                // made while the request is pending sees 1 and skips. Nothing in this fragment
                // sets it back.
                viewModel.loadState.setValue(1);
                RetrofitFactory factory = RetrofitFactory.getInstance();
                // The network call runs on an io thread and buildMainList on a new thread;
                // MainDataObserver then receives the result on the main thread.
                JSONObject params = factory.getCommonParams();
                // The request body is the JSON of the base parameters from RetrofitFactory. The
                // reply goes through CommonViewModel::buildMainList and ends in MainDataObserver
                // for this viewModel.
                RetrofitFactory.apiService.getMainData(factory.toRequestBody(params.toString()))
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                        .flatMap(CommonViewModel::buildMainList).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MainDataObserver(viewModel));
            }
        }
    }

}
