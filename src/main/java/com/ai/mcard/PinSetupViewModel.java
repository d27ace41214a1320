/*
 * Plain ViewModel holding six strings for a PIN setup flow: current, new and confirmed password,
 * card number, phone number and email, each through a simple getter and setter with no validation
 * or checks between them. Every field is null until set. Because it extends ViewModel, an instance
 * obtained through a ViewModelProvider outlives configuration changes of its owner, so stored
 * values survive screen rotation.
 */
package com.ai.mcard;

import androidx.lifecycle.ViewModel;

public class PinSetupViewModel extends ViewModel {
    private String currentPassword;
    private String newPassword;
    private String confirmPassword;
    private String cardNumber;
    private String phoneNumber;
    private String email;

    public String getCurrentPassword() { return currentPassword; }
    public void setCurrentPassword(String currentPassword) { this.currentPassword = currentPassword; }

    public String getNewPassword() { return newPassword; }
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }

    public String getConfirmPassword() { return confirmPassword; }
    public void setConfirmPassword(String confirmPassword) { this.confirmPassword = confirmPassword; }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
