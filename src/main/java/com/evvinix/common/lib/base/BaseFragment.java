/*
 * Fragment base that inflates the subclass layout and binds it with ButterKnife. initView runs
 * with the new view, and lazyLoad is deferred until the main thread's message queue is idle. The
 * fragment registers with HandlerManager's callback list in onCreate and leaves it in onDestroy.
 * While registered it reloads its data via lazyLoad when handed message 600 while not hidden.
 */
package com.evvinix.common.lib.base;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvinix.common.lib.manager.HandlerManager;

public abstract class BaseFragment extends Fragment implements HandlerManager.HandlerCallBack{

    public abstract int getContentLayoutId();

    public Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        initView(view);

        // An idle handler that returns false is removed after it runs, so lazyLoad runs once per
        // view creation, after the queued messages have been handled.
        Looper.myQueue().addIdleHandler(() -> {
            //懒加载
            lazyLoad();
            return false;
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册handler通知
        HandlerManager.getInstance().callBacks.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //移除handler通知
        HandlerManager.getInstance().handler.removeCallbacksAndMessages(null);
        HandlerManager.getInstance().callBacks.remove(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder stays null when no view was ever created, so the check avoids unbinding
        // nothing.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void lazyLoad();

    public abstract void initView(View view);

    @Override
    public void handleMessage(Message message) {
        // Reloads only for message code 600 and only while this fragment is not hidden.
        if(message.what == 600 &&
                !isHidden()) {
            //当前fragment显示着，重新加载当前fragment的数据
            lazyLoad();
        }
    }
}
