/*
 * Declares a response type that adds nothing to BaseResponse.
 */
package com.easemob.common.network;

public class ForgetPwdResponse extends BaseResponse {

}
