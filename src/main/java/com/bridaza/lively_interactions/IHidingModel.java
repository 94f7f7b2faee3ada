package com.bridaza.lively_interactions;

/**
 * Marker interface for wrapping hiding models; models implementing it are not wrapped again.
 */
public interface IHidingModel {
}
