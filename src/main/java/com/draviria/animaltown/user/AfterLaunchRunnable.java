/*
 * A Runnable subtype that adds no methods, so it is told apart only by type.
 */
package com.draviria.animaltown.user;

public interface AfterLaunchRunnable extends Runnable {

}
