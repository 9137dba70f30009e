package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.Message;

/**
 * A text bubble: the bot's on the left beside its avatar, the user's on the right. A user message
 * that failed shows an error mark and is offered for resending on tap; an editable one opens the
 * editor on a long press.
 */
public class TextMessageViewHolder extends BaseMessageHolder {
    private View serverLayout;
    private TextView serverText;
    private View clientLayout;
    private TextView clientText;
    private ImageView errorView;

    public TextMessageViewHolder(View itemView) {
        super(itemView);
        serverLayout = itemView.findViewById(R.id.msg_server_layout);
        serverText = (TextView) itemView.findViewById(R.id.msg_server_text);
        clientLayout = itemView.findViewById(R.id.msg_client_layout);
        clientText = (TextView) itemView.findViewById(R.id.msg_client_text);
        errorView = (ImageView) itemView.findViewById(R.id.msg_error);
    }

    @Override
    public void bind(final Message message, final ChatMessageListener listener) {
        if (message.mUserType == Message.UserType.CLIENT) {
            serverLayout.setVisibility(View.GONE);
            clientLayout.setVisibility(View.VISIBLE);
            clientText.setText(message.getText());
            errorView.setVisibility(message.isError ? View.VISIBLE : View.GONE);
            clientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.isError && listener != null) {
                        listener.onMessageClick(errorView, message);
                    }
                }
            });
            clientLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (message.editable && listener != null) {
                        listener.onMessageLongClick(message);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            clientLayout.setVisibility(View.GONE);
            serverLayout.setVisibility(View.VISIBLE);
            serverText.setText(message.getText());
        }
    }
}
