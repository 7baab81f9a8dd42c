/*
 * Drives account activation on a worker run: on a first run it checks the stored activation record
 * and walks the user through the EULA and activation prompts, then shows an email and PIN form. It
 * polls until stopWaiting releases it, asks for network permission, sends an ActivationRequest and
 * maps the numeric result to a success or error message through the callbacks. submitField
 * validates each form field and copies accepted values into the shared ActivationRecord.
 * handleBack reads the flags that run and submitField leave behind (pinError, canRetry,
 * activationResult, alreadyActivated) to decide where the back key leads.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public final class ActivationTask extends UI.UIBase
{
    /**
     * Polled by run every 100 ms while the form is up; only stopWaiting clears it.
     */
    private boolean waiting = false;
    /**
     * While true, run does the stored-record check and the EULA prompts; run clears it, so a later
     * run goes straight to the form.
     */
    private boolean firstRun = true;
    /**
     * Set by submitField when a PIN check fails and consumed by handleBack, which then reshows the
     * form instead of leaving it.
     */
    private boolean pinError = false;
    /**
     * Set only when a stored activation is found to be expired, making handleBack close the app.
     */
    private boolean alreadyActivated = false;
    /**
     * Cleared on any email or PIN validation failure and never set back to true here, so
     * handleBack offers a retry.
     */
    private boolean canRetry = true;
    /**
     * Filled field by field from submitField and saved to the record store after a successful
     * activation.
     */
    private ActivationRecord userData = null;
    private UI.UICallbacks callback = null;
    private UI.UIForm activationForm = null;
    /**
     * Stays -1 until request.send returns; handleBack branches on it.
     */
    private int activationResult = -1;

    public ActivationTask(ActivationRecord activationData, UI.UICallbacks caller, boolean firstRun)
    {
        super();
        this.callback = caller;
        this.userData = activationData;
        this.firstRun = firstRun;
    }

    
    public final void run()
    {
        Log.log("Starting activation loop");

        if (firstRun)
        {
            firstRun = false;
            String message = Messages.getString("ActivationChecking");
            screen.showMessage(message, false);
            // An existing record means activation already happened, so the form is skipped either
            // way.
            if (RecordStore.hasRecord(userData, "MIDletLanguage"))
            {
                Log.log("ActivationTask :: User already activated");
                // An expired license gets an alert and is stored with type 2 and expiry 0; a
                // failure there is ignored.
                if (RecordStore.isExpired()) {
                     alreadyActivated = true;
                     String msg = Messages.getString("PaymentExpiry", new String[] { Messages.getString("AppName")});
                     screen.showAlert(msg, true);
                    try
                    {
                        RecordStore.setLicense(2, 0L);
                    }catch(Exception expSetExp) {}
                     
                }
                else {
                this.callback.close();
                }
                return; // end this task
            }
            // An answer of 2 is taken as refusal; any other answer continues to the next prompt.
            int answer = ask(Messages.getString("Eula"), true);
            if (answer == 2)
            {
                message = Messages.getString("EulaNotAccepted");
                callback.showError(message);
                return;
            }
            // eula accepted - tell user that activation is needed
            answer = ask(Messages.getString("NotActivatedMsg"), true);

            // Refusing the activation notice ends the task with an error, and the form is never
            // shown.
            if (answer == 2)
            {
                message = Messages.getString("ActivationNeeded");
                callback.showError(message);
                return;
            }
        }// first run

        // The request gets the same userData object that submitField fills in after this point.
        ActivationRequest request = new ActivationRequest(userData, display, midlet);
        Log.log("ActivationTask :: Getting MSISDN and PIN from the user");

        // waiting is set before the form is shown so a stopWaiting call from the form can't be
        // overwritten. Clearing pinError stops an earlier failure from steering handleBack.
        waiting = true;
        pinError = false;
        activationForm = new UI.UIForm(this, Messages.getString("Activation"));
        // Field indices 0, 1 and 2 match the cases in submitField, where getField(2) reads the
        // re-entered PIN.
        activationForm.addField(Messages.getString("EnterEmail"), "", 0, 50, false);
        activationForm.addField(Messages.getString("CreatePIN"), null, 1, 6, true);
        activationForm.addField(Messages.getString("ReEnterPIN"), null, 2, 6, true);
        activationForm.show();
        // A failed sleep is only printed and the loop keeps polling.
        while (waiting)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
        }
        //reset the screen
        this.showScreen(screen.getDisplayable());
        // Declining network access aborts before anything is sent.
        if (ask(Messages.getString("NetworkAccess"), false) == 2)
        {
            String message = Messages.getString("ActivationNeeded");
            callback.showError(message);
            return;
        }
        String msg = Messages.getString("ActivationSending");
        screen.showMessage(msg, false);
        try
        {
            // An ActivationException is shown through UiHelper and ends the task, leaving
            // activationResult at -1.
            activationResult = request.send(false);
        }
        catch (ActivationException activationExp)
        {
            UI.UiHelper.showException(activationExp, this.callback, null);
            return;
        }
        // 10 is the success code that ServerCodeParser gives for "A10".
        if (activationResult == 10)
        {
            try
            {
                // A failed save is only logged and success is still reported, so a later first run
                // won't find the record.
                RecordStore.saveRecord("MIDletLanguage", userData);
            }
            catch (Exception rmsCreateExp)
            {
                Log.log("ActivationTask", "Error in setting activated user in record store", rmsCreateExp);
                rmsCreateExp.printStackTrace();
            }
            // Fields 0 and 1 hold the email and PIN as stored by submitField.
            msg = Messages.getString("ActivationSuccess", new String[] { "https://www.phoneguard.example", userData.getField(0), userData.getField(1) });
            callback.showSuccess(msg);
            return;
        }
        // activation failed
        String message = ""; // will be filled in depending on the error
        // Codes match ServerCodeParser; -1 and any other value fall to the unknown message.
        switch (activationResult)
        {
            default: //unknown
                message = Messages.getString("ActivationErrorUnknown");
                break;
            case 1: //wap set
                message = Messages.getString("ActivationErrorWAPMSISDN");
                break;
            case 3: //incorrect pin
                message = Messages.getString("ActivationErrorIncorrectPIN");
                break;
            case 4: //dupe
                message = Messages.getString("ActivationErrorDuplicateIMEIEmail", new String[] { Messages.getString("AppName") });
                break;
            case 8: //wrong msisdn
                message = Messages.getString("ActivationErrorWrongMSISDN");
                break;
            case 7: // not provisioned
                message = Messages.getString("ActivationErrorMSISDNNotProv", new String[] { Messages.getString("AppName") });
                break;
        }
        callback.showError(message);
    }


    /**
     * Releases the polling loop in run, which then goes on to the network prompt.
     */
    public final void stopWaiting()
    {
        waiting = false;
    }

    
    public final boolean submitField(int fieldIndex, String value)
    {
        if (fieldIndex == 0)
        {
            boolean okay = (value.indexOf('@') != -1)
                    && ((value.substring(value.indexOf('@')).indexOf('.')) != -1)
                    && ((value.substring(value.indexOf('@')).length()) >= 3);
            if (!okay)
            {
                screen.showAlert(Messages.getString("EnterValidEmail"), false);
                this.showScreen(screen);
                canRetry = false;
                return false; //the action was cancelled
            }
            // Returns early so the shared setField below isn't reached for the email.
            userData.setField(fieldIndex, value);
            return true;
        }
        else if (fieldIndex == 1)
        {
            boolean pinOK = true;
            String errorMessage = null;
            // The length check runs second, so its message wins: "12345" typed twice reports a
            // length error, while "123456" against "123457" reports a mismatch.
            if (!(value.equals(activationForm.getField(2))))
            {
                errorMessage = Messages.getString("PINErrorMismatch");
                pinOK = false;
            }
            if (value.length() != 6)
            {
                errorMessage = Messages.getString("PINErrorLength");
                pinOK = false;
            }
            if (!pinOK)
            {
                pinError = true; // so after the backkey is pressed we show the entire form again
                screen.showAlert(errorMessage, false);
                this.showScreen(screen);
                canRetry = false;
                return false; //the action was cancelled
            }
        }
        // Index 2 and any index other than 0 or 1 is stored here without checks.
        userData.setField(fieldIndex, value);
        return true; // validations done
    }

    
    public final void goBack()
    {
        callback.back();
    }

    public final void showScreen(Displayable d)
    {
        callback.show(d);
    }

    /**
     * Checks in priority order: an expired activation closes, then a PIN error reshows the form,
     * then results 3 or 8 or a validation failure offer a retry, then success closes; everything
     * else goes back. It always reports the key as handled.
     */
    public final boolean handleBack() {
        if (alreadyActivated) {
            callback.close();
            return true;
        }
        if (pinError)
        {
            pinError = false;
            activationForm.show();
            return true;
        }
        else if ((activationResult == 3) ||
                (activationResult == 8) ||
                (canRetry == false))
        {
            callback.showRetry(false);
        }
        else if (activationResult == 10)
        {
            callback.close();
        }
        else
        {
            callback.back();
        }
        return true;
    }
}
