/*
 * Wraps the parsed customer response, a Result plus a Status, and derives display values with
 * getters that walk from Result to DriverDetails or CustomerDetails. Each derived getter returns a
 * fallback instead of failing on missing data: some test every link for null, others wrap the walk
 * in try/catch and log through LogHelper before returning null or zero. Only the first element of
 * the approach point, means of payment and card lists is read, except where a getter scans for a
 * code. The privilege getters share getMembership, which re-scans on every call.
 */
package com.belverex.europcar.model.customer;

import android.text.TextUtils;

import com.belverex.europcar.logger.LogHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Customer {

    @Expose
    @SerializedName("result")
    private Result result = null;
    @Expose
    @SerializedName("status")
    private Status status = null;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    /**
     * Uses isFine at every step, so an empty first name yields null just like a missing one,
     * unlike getLastName, which returns an empty string unchanged.
     */
    public String getFirstName() {
        if (isFine(getResult()) && isFine(getResult().getDriverDetails()) && isFine(getResult().getDriverDetails().getFirstName())) {
            return getResult().getDriverDetails().getFirstName();
        } else {
            return null;
        }
    }


    /**
     * True for any non-null object, and for a String only when it also has at least one character;
     * null gives false.
     */
    public boolean isFine(Object object) {
        if (object != null) {
            if (object instanceof String) {
                return !TextUtils.isEmpty((String) object);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getLastName() {
        if (getResult() != null && getResult().getDriverDetails() != null && getResult().getDriverDetails().getLastName() != null) {
            return getResult().getDriverDetails().getLastName();
        } else {
            return null;
        }
    }

    public String getCountryOfRes() {
        if (getResult() != null && getResult().getDriverDetails() != null && getResult().getDriverDetails().getCountryOfResidence() != null) {
            return getResult().getDriverDetails().getCountryOfResidence();
        } else {
            return null;
        }
    }

    /**
     * Joins the two names with one space; for example, first name Ana and last name Ruiz give "Ana
     * Ruiz".
     */
    public String getCompletName() {

        return getFirstName() + " " + getLastName();


    }

    /**
     * Gives -1, not an exception, when the result or driver details are missing; the id itself
     * comes from DriverDetails, not from Result.
     */
    public long getDriverId() {
        if (getResult() != null && getResult().getDriverDetails() != null) {
            return getResult().getDriverDetails().getDriverId();
        } else
            return -1;

    }

    /**
     * Reads the contract id of Result, not the one in DriverDetails, and falls back to an empty
     * string rather than null.
     */
    public String getContractId() {
        if (getResult() != null && getResult().getContractId() != null) {
            return getResult().getContractId();
        } else
            return "";

    }

    /**
     * Looks only at the first card in the list; any missing link along card, category, charge card
     * or id gives an empty string.
     */
    public String getBusinessAccountId() {
        if (getResult() != null
                && getResult().getCustomerDetails() != null
                && getResult().getCustomerDetails().getCard() != null) {

            List<Card> list = getResult().getCustomerDetails().getCard();
            if (!list.isEmpty()) {
                Card card = list.get(0);
                if (card != null && card.getCardCategory() != null && card.getCardCategory().getChargeCard() != null && card.getCardCategory().getChargeCard().getBusinessAccountId() != null) {
                    return card.getCardCategory().getChargeCard().getBusinessAccountId();
                } else
                    return "";
            } else
                return "";
        } else
            return "";

    }

    /**
     * Only the first approach point is searched; null is returned when there is no approach point
     * or no email of type "Main".
     */
    public String getEmail() {
        String mail = null;
        if (getResult() != null && getResult().getDriverDetails() != null && getResult().getDriverDetails().getApproachPoints() != null) {
            List<ApproachPoint> approchPoints = getResult().getDriverDetails().getApproachPoints();
            if (!approchPoints.isEmpty() && approchPoints.get(0) != null) {
                ApproachPoint approchPoint = getResult().getDriverDetails().getApproachPoints().get(0);
                // the last "Main" address wins
                for (int i = 0; i < approchPoint.getEmails().size(); i++) {


                    if (TextUtils.equals(approchPoint.getEmails().get(i).getMailType(), "Main")) {
                        mail = approchPoint.getEmails().get(i).getMailAdress();
                    }
                }

            }

        }
        return mail;
    }

    public String getPaymentCardNumber() {


        // Any null along the path, such as missing driver details or bank card, throws inside the
        // try and is logged, so the method returns null.
        try {
            List<MeansOfPayment> meansOfPayments = getResult().getDriverDetails().getMeansOfPayments();
            if (!meansOfPayments.isEmpty()) {

                // Takes the card of the first means of payment only; later entries are ignored.
                return meansOfPayments.get(0).getBankCard().getPaymentCardNumber();
            }

        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the mopCode of the first means of payment, with the same try/catch fallback to null
     * as getPaymentCardNumber.
     */
    public String getTypeCard() {

        try {
            List<MeansOfPayment> meansOfPayments = getResult().getDriverDetails().getMeansOfPayments();
            if (!meansOfPayments.isEmpty()) {

                return meansOfPayments.get(0).getMopCode();
            }

        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }
        return null;
    }

    public String getPhone() {

        try {

            // An empty approach point list makes get(0) throw, which the catch turns into a logged
            // null.
            ApproachPoint approchPoint = getResult().getDriverDetails().getApproachPoints().get(0);
            String phone = null;
            // the last "MainPhone" number wins
            for (int i = 0; i < approchPoint.getPhones().size(); i++) {


                if (TextUtils.equals(approchPoint.getPhones().get(i).getPhoneType(), "MainPhone")) {
                    phone = approchPoint.getPhones().get(i).getPhoneNumber();
                }
            }
            return phone;

        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return null;
    }

    /**
     * The text comes from CustomerDate.toString, so its format is whatever that class produces.
     */
    public String getDateBirthday() {
        try {
            CustomerDate customerDate = getResult().getDriverDetails().getBirthDate();
            return customerDate.toString();

        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Scans cards in list order and returns the first type code that is one of PC, PX, PE or PV; a
     * card with no type throws and ends the scan with null.
     */
    public String getPrivilegeLevel() {
        try {
            List<Card> cards = getResult().getCustomerDetails().getCard();
            for (Card card : cards) {
                if ("PC".equals(card.getCardType().getCode()) || "PX".equals(card.getCardType().getCode())
                        || "PE".equals(card.getCardType().getCode()) || "PV".equals(card.getCardType().getCode())) {
                    return card.getCardType().getCode();
                }
            }
        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Returns the first membership whose program code equals "PPC", ignoring case; the explicit
     * checks return null early, while a membership with no program throws and is caught.
     */
    private Membership getMembership() {
        try {
            if (getResult() == null) {
                return null;
            }
            if (getResult().getCustomerDetails() == null) {
                return null;
            }
            if (getResult().getCustomerDetails().getMembership() == null) {
                return null;
            }
            List<Membership> memberships = getResult().getCustomerDetails().getMembership();
            for (Membership membership : memberships) {
                if ("PPC".equalsIgnoreCase(membership.getProgram().getCode())) {
                    return membership;
                }
            }
        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return null;

    }

    /**
     * Calls getMembership twice, each a full rescan; returns the value of the first counter coded
     * "QDA", ignoring case, or 0 when none matches or any link is missing.
     */
    public int getPrivilegeRentalDays() {
        try {

            if (getMembership() != null) {
                for (Counter counter : getMembership().getMember().getAccount().getCounter()) {
                    if ("QDA".equalsIgnoreCase(counter.getCode())) {
                        return counter.getValue();
                    }
                }
            }


        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return 0;
    }

    /**
     * Same lookup as getPrivilegeRentalDays but for the counter coded "QRA"; 0 stands for both a
     * real count of zero and the fallback.
     */
    public int getPrivilegeRentals() {
        try {
            if (getMembership() != null) {
                for (Counter counter : getMembership().getMember().getAccount().getCounter()) {
                    if ("QRA".equalsIgnoreCase(counter.getCode())) {
                        return counter.getValue();
                    }
                }
            }

        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return 0;
    }


    /**
     * Formats the membership end date through CustomerDate.toString; null when there is no
     * matching membership or no end date.
     */
    public String getPrivilegeExpiryDate() {
        try {
            if (getMembership() != null) {
                return getMembership().getMember().getEndDate().toString();
            }
        } catch (Exception e) {
            LogHelper.logException("Customer", e.getMessage(), e);
        }

        return null;
    }


}
