package com.draviria.animaltown.util;

/**
 * Receiver of the result of an asynchronous game task, such as a message fetch.
 */
public interface GameAsyncTaskNotifier {
}
