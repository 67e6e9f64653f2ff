/*
 * Declares a response type that adds nothing to BaseResponse.
 */
package com.easemob.common.network;

public class ResetPwdResponse extends BaseResponse {

}
