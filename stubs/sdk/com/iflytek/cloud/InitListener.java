/*
 * Stand-in for the iFlytek speech SDK's start-up listener (com.iflytek.cloud.InitListener): the app
 * passes none, and the stand-in's parts are ready at once.
 */
package com.iflytek.cloud;

public interface InitListener {
}
