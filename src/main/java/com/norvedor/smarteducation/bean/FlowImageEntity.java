/*
 * Holds the reply that carries an approval flow image; the image string is at
 * getData().getFlow_image(), and getData() returns null until data is set.
 */
package com.norvedor.smarteducation.bean;

/**
 * 审批流程图 (auditFlowImage, the whole response).
 */
public class FlowImageEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String flow_image;

        public String getFlow_image() {
            return flow_image;
        }
    }
}
