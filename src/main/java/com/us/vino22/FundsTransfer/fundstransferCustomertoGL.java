package com.us.vino22.FundsTransfer;

import com.us.vino22.Constants;

/**
 * Staff transfer from a customer's account to a general-ledger account.
 */
public class fundstransferCustomertoGL extends fundstranferGLtoCustomer {
    {
        transferUrl = Constants.fundstransferCustomertoGL;
        direction = "From a customer's account to a GL account";
    }
}
