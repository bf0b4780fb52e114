package com.us.vino22;

/**
 * Bills are paid from the same service catalogue and payment calls as airtime; the bill services
 * are chosen in its service list.
 */
public class BillsPaymentAcitivity extends BuyRechargeCardActivity {
}
