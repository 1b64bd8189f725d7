/*
 * Image source choices; PickupRawImageStep stores their ordinals as input.
 */
package cn.telnolin.shared.features.images.pickup;

public enum PickupImageApproachKind {

	GALLERY,

	CAMERA,

	EXTENTION;

}
