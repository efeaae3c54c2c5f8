/*
 * Connects UserInfoActivity's view fields to the views of its layout and lets go of them again.
 * bind looks up each of twenty-five ids in source through the finder, casts the view it finds to
 * the field's declared type and stores it on target. unbind sets the same twenty-five fields back
 * to null. bind has to run after the layout is in place, because every lookup is for a required
 * view.
 */
package com.drameto.chat.component.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.drameto.chat.R;

/**
 * T is bounded by UserInfoActivity, so target exposes the package-private view fields that are
 * assigned directly below.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views. The single local view is reused for each
   * lookup and cast pair.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two calls: findRequiredView fails when the id is absent, and castView
    // converts the view to the field's type. The quoted field name is the description ButterKnife
    // puts in its error text.
    view = finder.findRequiredView(source, R.id.iv_userinfo_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_userinfo_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_userinfo_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_userinfo_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_userinfo_nickname, "field 'gtvNickName'");
    target.gtvNickName = finder.castView(view, R.id.tv_userinfo_nickname, "field 'gtvNickName'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_isvip, "field 'imgVip'");
    target.imgVip = finder.castView(view, R.id.iv_userinfo_isvip, "field 'imgVip'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_isauth, "field 'imgAuth'");
    target.imgAuth = finder.castView(view, R.id.iv_userinfo_isauth, "field 'imgAuth'");
    // The id keeps its iv_ prefix, but castView goes by the field's type, so this view is cast to
    // TextView.
    view = finder.findRequiredView(source, R.id.iv_userinfo_old, "field 'tvOld'");
    target.tvOld = finder.castView(view, R.id.iv_userinfo_old, "field 'tvOld'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_zodiac, "field 'tvZodiac'");
    target.tvZodiac = finder.castView(view, R.id.iv_userinfo_zodiac, "field 'tvZodiac'");
    view = finder.findRequiredView(source, R.id.iv_userinfo_lasttime, "field 'tvLastTime'");
    target.tvLastTime = finder.castView(view, R.id.iv_userinfo_lasttime, "field 'tvLastTime'");
    view = finder.findRequiredView(source, R.id.tv_user_manifesto, "field 'tvManifesto'");
    target.tvManifesto = finder.castView(view, R.id.tv_user_manifesto, "field 'tvManifesto'");
    view = finder.findRequiredView(source, R.id.tv_user_height, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tv_user_height, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tv_user_edu, "field 'tvEdu'");
    target.tvEdu = finder.castView(view, R.id.tv_user_edu, "field 'tvEdu'");
    view = finder.findRequiredView(source, R.id.tv_user_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_user_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_user_home, "field 'tvHome'");
    target.tvHome = finder.castView(view, R.id.tv_user_home, "field 'tvHome'");
    view = finder.findRequiredView(source, R.id.tv_user_car, "field 'tvCar'");
    target.tvCar = finder.castView(view, R.id.tv_user_car, "field 'tvCar'");
    view = finder.findRequiredView(source, R.id.tv_user_love, "field 'tvLove'");
    target.tvLove = finder.castView(view, R.id.tv_user_love, "field 'tvLove'");
    view = finder.findRequiredView(source, R.id.tv_user_house, "field 'tvHouse'");
    target.tvHouse = finder.castView(view, R.id.tv_user_house, "field 'tvHouse'");
    view = finder.findRequiredView(source, R.id.tv_user_plan, "field 'tvMarryPlan'");
    target.tvMarryPlan = finder.castView(view, R.id.tv_user_plan, "field 'tvMarryPlan'");
    view = finder.findRequiredView(source, R.id.tv_user_hobby, "field 'tvHobby'");
    target.tvHobby = finder.castView(view, R.id.tv_user_hobby, "field 'tvHobby'");
    view = finder.findRequiredView(source, R.id.tv_user_trait, "field 'tvTrait'");
    target.tvTrait = finder.castView(view, R.id.tv_user_trait, "field 'tvTrait'");
    view = finder.findRequiredView(source, R.id.tv_user_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_user_company, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.tv_user_salary, "field 'tvSalary'");
    target.tvSalary = finder.castView(view, R.id.tv_user_salary, "field 'tvSalary'");
    view = finder.findRequiredView(source, R.id.tv_user_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_user_job, "field 'tvJob'");
    view = finder.findRequiredView(source, R.id.tv_user_jobcity, "field 'tvJobCity'");
    target.tvJobCity = finder.castView(view, R.id.tv_user_jobcity, "field 'tvJobCity'");
    // llChat is the only LinearLayout here. Its id has to match the one in the activity's @Bind
    // annotation, or the two fall out of step.
    view = finder.findRequiredView(source, R.id.ll_chat, "field 'llChat'");
    target.llChat = finder.castView(view, R.id.ll_chat, "field 'llChat'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity holds no view references
   * after unbinding. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.ivMore = null;
    target.ivHead = null;
    target.gtvNickName = null;
    target.imgVip = null;
    target.imgAuth = null;
    target.tvOld = null;
    target.tvZodiac = null;
    target.tvLastTime = null;
    target.tvManifesto = null;
    target.tvHeight = null;
    target.tvEdu = null;
    target.tvWeight = null;
    target.tvHome = null;
    target.tvCar = null;
    target.tvLove = null;
    target.tvHouse = null;
    target.tvMarryPlan = null;
    target.tvHobby = null;
    target.tvTrait = null;
    target.tvCompany = null;
    target.tvSalary = null;
    target.tvJob = null;
    target.tvJobCity = null;
    target.llChat = null;
  }
}
