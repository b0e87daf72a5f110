/*
 * Keeps the customer profile fields of a StoredReservation in step with incoming profile data, and
 * answers whether those fields are set or unchanged. Most reads and writes go through the bean's
 * field holders with get and set. The session phone number, session dial code and stored contract
 * id live only in this object. When the bean is null, most methods return false or null or skip
 * the write. The isNew and isSame comparisons, setCustomCountryOfResidence and updateProfile read
 * the bean directly, so they need a non-null bean.
 */
package com.belverex.europcar.manager;

import com.belverex.europcar.data.StoredReservation;
import com.belverex.europcar.model.profile.CustomerProfile;
import com.belverex.europcar.model.profile.Profile;

import java.util.Locale;

public class ProfileManager {
    /**
     * The bean that holds the profile fields. It may be null, and the guarded methods below then
     * report false or null or write nothing.
     */
    private StoredReservation reservationBean;
    /**
     * Kept only for the session and never copied into the bean by any method here. Its getter and
     * setter use the name sessionPhoneNumber.
     */
    private String sessionNationalPhoneNumber;
    private String sessionDialCode;
    private String storedContractId;

    public ProfileManager(StoredReservation reservationBean) {
        this.reservationBean = reservationBean;
    }

    public String getSessionPhoneNumber() {
        return sessionNationalPhoneNumber;
    }

    public void setSessionPhoneNumber(String sessionPhoneNumber) {
        this.sessionNationalPhoneNumber = sessionPhoneNumber;
    }

    public String getStoredContractId() {
        return storedContractId;
    }

    public void setStoredContractId(String storedContractId) {
        this.storedContractId = storedContractId;
    }

    public String getSessionDialCode() {
        return sessionDialCode;
    }

    public void setSessionDialCode(String sessionDialCode) {
        this.sessionDialCode = sessionDialCode;
    }

    /**
     * True only with both a bean and a contract id given through setStoredContractId. The bean's
     * own contract id is checked separately by hasContractId.
     */
    public boolean hasStoredContractId() {
        return this.reservationBean != null && this.storedContractId != null;
    }

    public boolean isCustomCountryOfResidence() {
        return this.reservationBean != null && this.reservationBean.getIsCustomCountryOfResidence().get(false);
    }

    public void setCustomCountryOfResidence(boolean custom) {
        reservationBean.getIsCustomCountryOfResidence().set(custom);
    }

    /**
     * A missing bean gives false, not true. With a bean, the profile is empty only when first
     * name, last name, email and cell phone are all null, so an empty string still counts as set.
     */
    public boolean isProfileEmpty() {
        if (reservationBean == null) {
            return false;
        } else {
            return reservationBean.getFirstName().get() == null &&
                    reservationBean.getLastName().get() == null &&
                    reservationBean.getEmail().get() == null &&
                    reservationBean.getCellPhone().get() == null;
        }
    }

    /**
     * The label saved with countryCode is the name of that country, shown in the default display
     * language.
     */
    public void resetProfileCountry(String countryCode) {
        if (this.reservationBean != null) {
            Locale locale = new Locale("", countryCode);
            // Unlike updateProfile, this writes the country even when the custom-country flag is
            // set.
            this.reservationBean.getCountryOfResidence().set(countryCode,locale.getDisplayCountry(),false);
        }
    }

    public void resetProfilePhoneNumber(String phoneNumber) {
        if (this.reservationBean != null) {
            this.reservationBean.getCellPhone().set(phoneNumber);
        }
    }

    public boolean hasContractId() {
        return this.reservationBean != null && this.reservationBean.getContractId().get() != null;
    }

    public boolean hasEuropcarId() {
        return this.reservationBean != null && this.reservationBean.getEuropcarId().get() != null;
    }

    public boolean hasPhone() {
        return this.reservationBean != null && this.reservationBean.getCellPhone().get() != null;
    }

    public String getDialCode() {
        return this.reservationBean != null ? this.reservationBean.getDialCode().get() : null;
    }

    public void setDialCode(String dialCode) {
        if (this.reservationBean != null) {
            this.reservationBean.getDialCode().set(dialCode);
        }
    }

    public boolean hasDialCode() {
        return this.reservationBean != null && this.reservationBean.getDialCode().get() != null;
    }

    /**
     * True when no id is stored yet or the stored one differs. With a stored id, a null argument
     * also counts as new.
     */
    public boolean isNewEuropcarId(Long europcarId) {
        return reservationBean.getEuropcarId().get() == null ||
                !reservationBean.getEuropcarId().get().equals(europcarId);
    }

    /**
     * Null-aware equality: two nulls match, a stored value matches only an equal string, and a
     * null stored value never matches a non-null argument. isSameMail and isSameDialCode below
     * follow the same pattern.
     */
    public boolean isSamePhoneNumber(String phoneNumber) {
        return (reservationBean.getCellPhone().get() == null && null == phoneNumber) ||
                (reservationBean.getCellPhone().get() != null &&
                        reservationBean.getCellPhone().get().equals(phoneNumber));
    }

    public boolean isSameMail(String email) {
        return (reservationBean.getEmail().get() == null && null == email) ||
                (reservationBean.getEmail().get() != null &&
                        reservationBean.getEmail().get().equals(email));
    }

    public boolean isSameDialCode(String dialCode) {
        return (reservationBean.getDialCode().get() == null && null == dialCode) ||
                (reservationBean.getDialCode().get() != null &&
                        reservationBean.getDialCode().get().equals(dialCode));
    }

    // Update the current store bean with a valid profile
    public void updateProfile(Profile profile, boolean isPhoneChanged) {
        // Fields the profile leaves null keep their current bean values, so a partial profile
        // overwrites only what it carries.
        if (profile.getFirstName() != null) {
            this.reservationBean.getFirstName().set(profile.getFirstName());
        }

        if (profile.getLastName() != null) {
            this.reservationBean.getLastName().set(profile.getLastName());
        }

        if (profile.getEmail() != null) {
            this.reservationBean.getEmail().set(profile.getEmail());
        }

        // The phone is copied only when the caller flags it as changed, even if the profile
        // carries a number.
        if (isPhoneChanged && profile.getPhoneNumber() != null) {
            this.reservationBean.getCellPhone().set(profile.getPhoneNumber());
        }

        // Check permission to reset
        if (profile.getCountryCode() != null &&
                !this.reservationBean.getIsCustomCountryOfResidence().get(false)) {
            Locale locale = new Locale("", profile.getCountryCode());
            this.reservationBean.getCountryOfResidence().set(profile.getCountryCode(), locale.getDisplayCountry(), false);
        }

        // Only a CustomerProfile carries a contract id and birth date. A contract id also sets the
        // combined Europcar-or-contract flag to true, and the birth date is stored as its
        // getTime() value.
        if (profile instanceof CustomerProfile) {
            CustomerProfile customerProfile = (CustomerProfile) profile;
            if (customerProfile.getContractId() != null) {
                this.reservationBean.getContractId().set(customerProfile.getContractId());
                this.reservationBean.getHasEuropcarOrContractId().set(true);
            }

            if (customerProfile.getBirthDate() != null) {
                this.reservationBean.getBirthTime().set(customerProfile.getBirthDate().getTime());
            }
        }
    }
}
