/*
 * Connects MyInfoActivity's view fields to the views of its layout and sends clicks on ten of
 * those views to its onViewClick. For each id, bind finds the required view in source, casts it to
 * the field's type and stores it on target. Each clickable view also gets a debounced listener
 * that passes the clicked view on, so onViewClick can choose its action by id. unbind sets the
 * same seventeen fields back to null.
 */
package com.drameto.chat.component.ui.myinfo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.drameto.chat.R;

/**
 * Typed on T, so the fields it fills are those declared on MyInfoActivity.
 */
public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are looked up in. The quoted description strings are used only
   * to name the field or method when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks this id, so a
    // missing view stops the screen during bind rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.vp_myinfo_head, "field 'vpHead'");
    target.vpHead = finder.castView(view, R.id.vp_myinfo_head, "field 'vpHead'");
    // The description names both the field and the method because this view is stored and also
    // given a click listener.
    view = finder.findRequiredView(source, R.id.iv_myinfo_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = finder.castView(view, R.id.iv_myinfo_back, "field 'ivBack'");
    // ButterKnife's DebouncingOnClickListener drops a rapid repeat click, so double taps do not
    // open two screens. The listener forwards the view itself, not its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_manifesto, "field 'tvManifesto' and method 'onViewClick'");
    target.tvManifesto = finder.castView(view, R.id.tv_myinfo_manifesto, "field 'tvManifesto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_myinfo_headicon, "field 'llHeadIcon' and method 'onViewClick'");
    target.llHeadIcon = finder.castView(view, R.id.ll_myinfo_headicon, "field 'llHeadIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_myinfo_nickname, "field 'llNickName' and method 'onViewClick'");
    target.llNickName = finder.castView(view, R.id.ll_myinfo_nickname, "field 'llNickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The text rows such as tvNickName are only stored; the clicks go to the enclosing ll_ row
    // above them.
    view = finder.findRequiredView(source, R.id.tv_myinfo_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tv_myinfo_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.ll_myinfo_sex, "field 'llSex' and method 'onViewClick'");
    target.llSex = finder.castView(view, R.id.ll_myinfo_sex, "field 'llSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_myinfo_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.ll_myinfo_birthday, "field 'llBirthDay' and method 'onViewClick'");
    target.llBirthDay = finder.castView(view, R.id.ll_myinfo_birthday, "field 'llBirthDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_myinfo_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.ll_myinfo_baseinfo, "field 'llBaseInfo' and method 'onViewClick'");
    target.llBaseInfo = finder.castView(view, R.id.ll_myinfo_baseinfo, "field 'llBaseInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_baseinfo, "field 'tvBaseInfo'");
    target.tvBaseInfo = finder.castView(view, R.id.tv_myinfo_baseinfo, "field 'tvBaseInfo'");
    view = finder.findRequiredView(source, R.id.ll_myinfo_hobby, "field 'llHobby' and method 'onViewClick'");
    target.llHobby = finder.castView(view, R.id.ll_myinfo_hobby, "field 'llHobby'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_hobby, "field 'tvHobby'");
    target.tvHobby = finder.castView(view, R.id.tv_myinfo_hobby, "field 'tvHobby'");
    view = finder.findRequiredView(source, R.id.ll_myinfo_work, "field 'llWork' and method 'onViewClick'");
    target.llWork = finder.castView(view, R.id.ll_myinfo_work, "field 'llWork'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_myinfo_work, "field 'tvWork'");
    target.tvWork = finder.castView(view, R.id.tv_myinfo_work, "field 'tvWork'");
    // The rounded picture is stored but gets no listener here.
    view = finder.findRequiredView(source, R.id.riv_my_info_head, "field 'rivInfoHead'");
    target.rivInfoHead = finder.castView(view, R.id.riv_my_info_head, "field 'rivInfoHead'");
    // layout_head gets a listener but no field, so nothing on the activity keeps this view after
    // bind. Its click reaches the layout_head case of onViewClick.
    view = finder.findRequiredView(source, R.id.layout_head, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared. The listeners set in bind stay on the views, and the
   * view for layout_head has no field to clear.
   */
  @Override public void unbind(T target) {
    target.vpHead = null;
    target.ivBack = null;
    target.tvManifesto = null;
    target.llHeadIcon = null;
    target.llNickName = null;
    target.tvNickName = null;
    target.llSex = null;
    target.tvSex = null;
    target.llBirthDay = null;
    target.tvBirthday = null;
    target.llBaseInfo = null;
    target.tvBaseInfo = null;
    target.llHobby = null;
    target.tvHobby = null;
    target.llWork = null;
    target.tvWork = null;
    target.rivInfoHead = null;
  }
}
