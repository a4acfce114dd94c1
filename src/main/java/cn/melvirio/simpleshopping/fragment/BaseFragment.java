/*
 * Base class for the shop fragments. onCreateView stores the host activity in ctx and then hands
 * view creation to the subclass's initView, so ctx is already set when initView runs.
 * loadingHandler shows or hides one loading dialog, created on first use, in response to
 * SHOW_DIALOG and CLOSE_DIALOG messages. The startNextActivity helpers start an activity and then
 * apply a fixed enter transition on the host.
 */
package cn.melvirio.simpleshopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BaseActivity;
import cn.melvirio.simpleshopping.dialog.Dialognetwork;

/**
 * @类说明：BaseFragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Holds the host activity; it is null until onCreateView has run.
     */
    public Context ctx;
    public static final int SHOW_DIALOG = 0x100;
    public static final int CLOSE_DIALOG = 0x200;
    private Dialognetwork loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ctx = getActivity();


        return initView(inflater);
    }

    public abstract View initView(LayoutInflater inflater);
  /**
   * The dialog is created only once and then reused. Showing is skipped while it is already
   * visible. Closing does nothing if the dialog was never created.
   */
  public Handler loadingHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case SHOW_DIALOG:
          if (loading == null) {
            loading = new Dialognetwork(ctx);
          }
          if (!loading.isShowing()) {
            loading.show();
          }
          break;
        case CLOSE_DIALOG:
          if (loading != null && loading.isShowing()) {
            loading.dismiss();
          }
          break;
        default:
          break;
      }
    }


  };
  /**
   * Casts ctx to BaseActivity, so the host activity must extend it or the transition call throws
   * ClassCastException.
   */
  public void startNextActivity(Class clazz) {
    startActivity(new Intent(ctx, clazz));
    ((BaseActivity) ctx).overridePendingTransition(R.anim.next_in,
            R.anim.station);
  }

  public void startNextActivity(Intent intent) {
    startActivity(intent);
    ((BaseActivity) ctx).overridePendingTransition(R.anim.next_in,
            R.anim.station);
  }
}
