/*
 * Wires the chat text input: the edit box, the send button and the panel-toggle icon, all found in
 * the host activity. Clicking send trims the text and passes it to the abstract sendText only if
 * something remains. The box is not cleared here; clearText does that. Other methods insert at the
 * cursor, swap the toggle icon, move focus and show the soft keyboard. Each one does nothing, or
 * returns false, when initialize has not run.
 */
package cn.telnolin.msn.modules.chat.part;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tools.EmotionTextWatcher;

public abstract class InputPart {
	
	private EditText input;     
    private TextView send;
    private ImageView vPanelToggle;
    
    private IActivityExtender activity;
    
    /**
     * These are the values setIcon handles; any other value leaves the icon unchanged.
     */
    public final static int ICON_TYPE_NORMAL = 0;
    public final static int ICON_TYPE_PANEL = 1;
  
    public InputPart(IActivityExtender activity,boolean init){
    	this.activity = activity;
    	if(init){
    		initialize();
    	}
    }
    
    /**
     * find view by resource ID
     * @param id
     * @return
     */
    private View findViewById(int id)
    {
    	return this.activity.getActivity().findViewById(id);
    }

	protected final EditText getInput()
	{
		return input;
	}
	
	public final View getSendBtn()
	{
		return send;
	}
	
	public final View getToggleBtn()
	{
		return vPanelToggle;
	}
	
	protected void initialize()
	{
		input = (EditText)findViewById(R.id.message_edit);
		input.addTextChangedListener(new EmotionTextWatcher(this.activity, input));
        
		send = (TextView)findViewById(R.id.message_send);
		send.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View view)
            {
            		// Trimming means whitespace-only input, such as three spaces, becomes empty
            		// and is not sent.
            		String msg = input.getText().toString().trim();
                  
            		if(msg != null && msg.trim().length()>0) {
                    sendText(msg);
            		}
            }
        });
	    
	    vPanelToggle = (ImageView) findViewById(R.id.message_emoticon);
	}
    
    protected abstract void sendText(String msg);
    
    /**
     * Clear the input edittext
     * 
     */
	public void clearText()
	{
		if(input != null) 
		{
			input.setText("");
		}
	}
    
	public void focusToEditText()
	{
		if(input != null) 
		{
			input.setFocusable(true);
			input.requestFocus();
			scrollMessage();
		}
	}
    
	protected void scrollMessage(){
    	
    }
	
	public boolean requestFocus()
	{
		boolean ret = false;
		
		if(send != null)
		{
			// Focus goes to the send button, not to the edit box.
			ret = send.requestFocus();
		}
		
		return ret;
	}
	
	public void insert(String text)
    {
        
        if (input != null) {
        	// Replaces the selected range, or inserts at the cursor when start equals end; with
        	// 2..5 selected, those three characters become the text.
        	input.getEditableText().replace(input.getSelectionStart(), input.getSelectionEnd(), text);
        }
    }
	
	public void setIcon(int type)
    {
        if(vPanelToggle != null)
        {
    		switch(type)
    		{
    		case ICON_TYPE_NORMAL:
    			vPanelToggle.setImageResource(R.drawable.chat_tab_msn);
    			break;
    		case ICON_TYPE_PANEL:
    			vPanelToggle.setImageResource(R.drawable.keyboard_button_msn);
    			break;
    		}
        }
    }
	
	public boolean popSoftKeyBoard()
	{
		boolean ret = false;
		
		if(input != null)
		{
			// Returns the input method manager's result for the edit box.
			ret = ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getInputMethodManager().showSoftInput(input,0);
		}
		
		return ret;
	}
	
}
