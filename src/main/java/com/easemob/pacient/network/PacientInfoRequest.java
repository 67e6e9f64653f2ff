/*
 * Request body for patient info that adds no fields to BaseRequest.
 */
package com.easemob.pacient.network;

import com.easemob.common.network.BaseRequest;

@SuppressWarnings("serial")
public class PacientInfoRequest extends BaseRequest {

    public PacientInfoRequest() {
    }

}
