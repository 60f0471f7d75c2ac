/*
 * Binds a list of translation items to RecyclerView rows. Each row shows the source and translated
 * text, a language spinner filled from LanguagesHelper, and buttons to toggle an options panel,
 * request a translation, speak, copy and share. Translation is not done here: the translate button
 * hands the row position, spinner index and language code to the static ITranslate set through
 * setInterFace, so that callback must be registered before any row's button is tapped. One
 * TextToSpeech engine, created in the constructor, is shared by all rows. The fields
 * positionClick, codePosition, mYViewHolder and _translation are overwritten by whichever row was
 * bound or clicked last.
 */
package com.example.accenttrainer.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.accenttrainer.learnlanguages.accentcoach.R;
import com.example.accenttrainer.models.Languages;
import com.example.accenttrainer.models.Transaltions;
import com.example.accenttrainer.utils.ITranslate;
import com.example.accenttrainer.utils.LanguagesHelper;
import com.example.accenttrainer.utils.Loger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TranslationAdapter extends RecyclerView.Adapter<TranslationAdapter.ViewHolder> {

  /**
   * Backing list; rows read it by position and getItemCount returns its size, so callers who
   * change it must notify the adapter.
   */
  private List<Transaltions> transaltions;
  private Context _context;
  private TextToSpeech textToSpeech;
  /**
   * Language entries whose names fill each row's spinner; a spinner index is also used as an index
   * into this list when the code is looked up.
   */
  private List<Languages> languagesList;
  private Transaltions transaltionsObject;
  /**
   * Set to the row whose translate button was last tapped, then written to the log.
   */
  public int positionClick = 0;
  /**
   * Spinner index last chosen or read in any row; all rows share it, so it reflects only the most
   * recent selection.
   */
  public int codePosition = 0;
  /**
   * Static, so one callback serves every adapter instance; assigned only through setInterFace.
   */
  static ITranslate iTranslateObject;
  /**
   * Holder of the row bound most recently, overwritten on every onBindViewHolder call.
   */
  public ViewHolder mYViewHolder;
  public Transaltions _translation = new Transaltions();




  public TranslationAdapter(List<Transaltions> transaltions, Context _context) {
    this.transaltions = transaltions;
    this._context = _context;
    this.languagesList = new ArrayList<>();
    LanguagesHelper languagesHelper = new LanguagesHelper(_context);
    languagesList = languagesHelper.getAndParseLanguaues();
    transaltionsObject = new Transaltions();
    // The engine initialises asynchronously; the UK locale is applied only once onInit reports a
    // status other than ERROR.
    textToSpeech=new TextToSpeech(_context, new TextToSpeech.OnInitListener() {
      @Override
      public void onInit(int status) {
        if(status != TextToSpeech.ERROR) {
          textToSpeech.setLanguage(Locale.UK);
        }
      }
    });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.transated_item_layout, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    // Spinner labels, one per language in list order, so label index i matches languagesList entry
    // i.
    String[] arr = new String[languagesList.size()];
    mYViewHolder = holder;
    Loger.showSingleLineLog("click position onBindViewHolder start -=>>>" + positionClick);
    _translation = transaltions.get(position);

    if (transaltions.size() > 0){
      for (int i = 0; i < languagesList.size(); i++) {
        arr[i] = languagesList.get(i).getName();
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, arr);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      holder.spinerLanguages.setAdapter(adapter);
      // Restores the language stored on the item; for example, languagePostion 3 selects the
      // fourth label.
      holder.spinerLanguages.setSelection(_translation.getLanguagePostion());

      // Records each selection in the shared codePosition; the translate button re-reads the
      // spinner itself, so it does not depend on this value.
      holder.spinerLanguages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          codePosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });

    }


    final Transaltions transalted = transaltions.get(position);
    // Remembers the last bound item, overwritten on each bind like _translation.
    transaltionsObject = transalted;

    holder.translatedFrom.setText(transalted.getTranslatedFrom());
    holder.translatedTo.setText(transalted.getTranslatedTo());

    holder.btnDropDownOptions.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Toggles the options panel between GONE and VISIBLE; a panel that is INVISIBLE is left
        // unchanged.
        if (holder.layoutChoices.getVisibility() == View.GONE){
          holder.layoutChoices.setVisibility(View.VISIBLE);
        } else if (holder.layoutChoices.getVisibility() == View.VISIBLE){
          holder.layoutChoices.setVisibility(View.GONE);
        }

      }
    });

    holder.btnTranslateText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Whitespace-only source text counts as empty and shows a toast instead of sending a
        // request.
        if (holder.translatedFrom.getText().toString().trim().isEmpty()){
          Toast.makeText(_context, "no data", Toast.LENGTH_SHORT).show();
        } else {
          // The request is passed on only when a connected network is active; otherwise a toast is
          // shown and nothing is sent.
          if (isInternetOn()){
            // Passes the row position, this row's spinner index and that language's code, in this
            // order.
            codePosition = holder.spinerLanguages.getSelectedItemPosition();
            // Requires setInterFace to have been called first, since iTranslateObject starts out
            // null.
            iTranslateObject.sendCode(position, codePosition, languagesList.get(codePosition).getCode());
            positionClick = position;
            Loger.showSingleLineLog("click position btnTranslateText click -=>>>" + positionClick);
          } else {
            Toast.makeText(_context, "No Internet Connection", Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

    holder.btnCopy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CharSequence textFrom = holder.translatedFrom.getText().toString();
        CharSequence textTo   = holder.translatedTo.getText().toString();

        // Builds two labelled lines; source hello and translation hola give From : hello, a line
        // break, To : hola and a trailing line break.
        String finalTextTosend = "From : " + textFrom + "\n";
        finalTextTosend = finalTextTosend + "To : " + textTo + "\n";

        copySpecificText(finalTextTosend);
      }
    });

    holder.btnListen.setOnClickListener(new View.OnClickListener() {
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onClick(View view) {
        // Speaks the translation stored on the item, not the text currently shown in the row.
        listenSpecificText(transalted.getTranslatedTo().toString());
      }
    });


    holder.btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CharSequence textFrom = holder.translatedFrom.getText().toString();
        CharSequence textTo   = holder.translatedTo.getText().toString();

        // Same two-line format as the copy button.
        String finalTextTosend = "From : " + textFrom + "\n";
        finalTextTosend = finalTextTosend + "To : " + textTo + "\n";

        shareTranslatedData(finalTextTosend);
      }
    });

  }

  /**
   * Registers the callback shared by all instances; a later call replaces the earlier one.
   */
  public static void setInterFace(ITranslate _iTranslateObject){
    iTranslateObject = _iTranslateObject;
  }



  @Override
  public int getItemCount() {
    return transaltions.size();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void listenSpecificText(String speachText){
    // QUEUE_FLUSH drops any speech still playing or queued, so tapping another row's listen button
    // interrupts the current utterance.
    textToSpeech.speak(speachText, TextToSpeech.QUEUE_FLUSH, null, null);
  }

  private void copySpecificText(String textToCopy){
    final ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
    final ClipData clip = ClipData.newPlainText("Copied Text", textToCopy);
    // The ClipData is built first but is set only when a clipboard service exists; otherwise the
    // method returns without a toast.
    if (clipboard == null) return;
    clipboard.setPrimaryClip(clip);
    Toast.makeText(_context, "copied", Toast.LENGTH_SHORT).show();
  }

  private void shareTranslatedData(String finalTextTosend){
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Translated Data");
    sendIntent.putExtra(Intent.EXTRA_TEXT, finalTextTosend);
    // Wraps the intent in a chooser titled Share Data!, so the user picks the receiving app on
    // every share.
    _context.startActivity(Intent.createChooser(sendIntent, "Share Data!"));
  }

  public boolean isInternetOn() {
    ConnectivityManager connec =
            (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // True only when there is an active network and it reports connected; with no active network
    // the result is false.
    if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected()) {
      return true;
    }
    return false;
  }



  /**
   * Looks up all row views once, when the holder is created, so that each bind reuses the
   * references.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder{

    public Spinner spinerLanguages;
    public TextView translatedFrom;
    public TextView translatedTo;

    public LinearLayout mainLayout;
    public LinearLayout innerTranslateDataLayout;
    public LinearLayout innerDataLayout;
    public LinearLayout dataLayout;
    public LinearLayout layoutChoices;
    public ImageButton btnDropDownOptions;
    public ImageButton btnTranslateText;
    public ImageButton btnListen;
    public ImageButton btnCopy;
    public ImageButton btnShare;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      spinerLanguages = itemView.findViewById(R.id.spinerLanguages);
      translatedFrom = itemView.findViewById(R.id.translatedFrom);
      translatedTo = itemView.findViewById(R.id.translatedTo);

      mainLayout = itemView.findViewById(R.id.mainLayout);
      innerDataLayout  = itemView.findViewById(R.id.innerDataLayout);
      layoutChoices    = itemView.findViewById(R.id.layoutChoices);
      innerTranslateDataLayout  = itemView.findViewById(R.id.innerTranslateDataLayout);
      dataLayout  = itemView.findViewById(R.id.dataLayout);
      btnDropDownOptions  = itemView.findViewById(R.id.btnDropDownOptions);
      btnTranslateText    = itemView.findViewById(R.id.btnTranslateText);
      btnListen           = itemView.findViewById(R.id.btnListen);
      btnCopy             = itemView.findViewById(R.id.btnCopy);
      btnShare            = itemView.findViewById(R.id.btnShare);

    }
  }
}
