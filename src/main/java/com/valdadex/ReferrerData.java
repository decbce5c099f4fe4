package com.valdadex;

/**
 * Billing fields sent as a form body by toString; packageName and purchaseStatus are not part of
 * that body.
 */
public final class ReferrerData {
	
	private int purchaseStatus;
	private String refererId = "no_referer_id";
	private String orderId = "no_order_id";
	private String packageName;
	private String productId = "no_product_id";
	private String purchaseTime = "no_purchase_time";
	private int purchaseState = -1;
	private String developerPayload = "";
	
	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	/**
	 * @param purchaseState the purchaseState to set
	 */
	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}
	/**
	 * @param refererId the refererId to set
	 */
	public void setRefererId(String refererId) {
		this.refererId = refererId;
	}	
	/**
	 * @param purchaseStatus the purchaseStatus to set
	 */
	public void setPurchaseStatus(int purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}
	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * @return the isPurchased
	 */
	public boolean isPurchased() {
		// Purchased only when purchaseStatus is exactly 1; the default 0 is not purchased.
		return purchaseStatus == 1;
	}
	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * @param purchaseTime the purchaseTime to set
	 */
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	/**
	 * @param developerPayload the developerPayload to set
	 */
	public void setDeveloperPayload(String developerPayload) {
		// A null payload keeps the previous value, so developer_payload is never null; the other
		// setters accept null.
		if ((developerPayload != null)) {
			this.developerPayload = developerPayload;
		}
	}
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	@Override
	/**
	 * To output data, it's done in URI format.
	 * @return sending data 
	 */
	public final String toString() {
		
		// Values are appended without URL encoding. With all defaults this gives
		// "referer_id=no_referer_id&order_id=no_order_id&product_id=no_product_id&purchase_time=no_purchase_time&purchase_state=-1&developer_payload=".
		StringBuilder sbMsg = new StringBuilder();
		
		sbMsg
		.append("referer_id=").append(refererId)
		.append("&order_id=").append(orderId)
		.append("&product_id=").append(productId)
		.append("&purchase_time=").append(purchaseTime)
		.append("&purchase_state=").append(purchaseState)
		.append("&developer_payload=").append(developerPayload)
		;

		return sbMsg.toString();
	}
}
