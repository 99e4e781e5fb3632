/*
 * Stand-in for the NetEase NERtc engine's NERtcBeautyEffectType (com.netease.lava.nertc.sdk.video): the beauty effects
 * the app sets; see NERtcEx.
 */
package com.netease.lava.nertc.sdk.video;

public enum NERtcBeautyEffectType {
    kNERtcBeautyWhiten,
    kNERtcBeautySmooth,
    kNERtcBeautyFaceRuddy,
    kNERtcBeautyFaceSharpen
}
