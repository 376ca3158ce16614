/*
 * Save task that, after the parent's own post-execute step, passes its Integer result to an
 * optional ringtone listener; a null listener is skipped.
 */
package com.tallevel.voicechanger.util;

final class ResultTask extends RingtoneHelper.SaveRingtoneTask
{
    final RingtoneHelper.OnRingtoneSetListener listener;

    ResultTask(RingtoneHelper.OnRingtoneSetListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);

        if (listener != null)
        {
            listener.onRingtoneSet(result);
        }
    }
}
