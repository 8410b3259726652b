/**
 * Hauptklasse zum Bearbeiten der Aufgaben
*/

public class Problem extends Element{  
      
  // Constants 
  int MAX_PROBLEMCONDITION = 20; // Maximale Anzahl der Problembedingungen
  // Hilfestellungen
  int numHelp;  // Anzahl der Hilfestellungen
  /**
   * getHelp returns the entry at this index and then advances it, so setting it to numHelp makes
   * every later call return an empty string.
   */
  int lastHelp; // Index der nächsten auszugebenden Hilfestellung
  /**
   * There is no bound check, so an eleventh call to setProblemHelp throws
   * ArrayIndexOutOfBoundsException.
   */
  String problemHelp[]= new String[10]; // Maximal 10 Hilfestellungen
  // Bedingungen
  int numCondition; // Anzahl der Bedingungen
  double distanceCondition[] = new double[MAX_PROBLEMCONDITION]; // Erfüllungswerte der Bedingungen
  ProblemCondition condition[] = new ProblemCondition[MAX_PROBLEMCONDITION];
  // Antworten
  int maxOfAllAnswers;                             // Anzahl aller möglichen Antworten
  int MAX_NUM_ANSWER_KEY = 20;                     // Maximale Anzahl von möglichen Bedingungen und verschiedenen Antworten
  int MAX_NUM_ANSWER_COMMENT = 20;                 // Maximale Anzahl von Kommentaren zu jeder Antwort
  String answerKey[];                              // Liste mit verschiedenen Antworten
  String answerComment[][];                        // Kommentare zu den Antworten ( MAX_NUM_ANSWER_KEY x MAX_NUM_ANSWER_COMMENT)
  int numAnswerComment[];                          // Anzahl der Kommentare zu den Antworten
  int numAnswerKey;                                // Anzahl der verschiedenen Antworten
  int countAnswer[];                               // Anzahl der Treffer je Antwort
  int countTotalAnswer;                            // Anzahl aller Antworten insgesamt
  // Überprüfen der Antworten
  boolean unlimitedEvaluations = false;            // Anzahl der Evaluationen ist unbegrenzt
  boolean showProblemSolution;                     // Ist die Aufgabenstellung gelöst oder abgebrochen worden?
  boolean endOfFrame;                              // Aufgabe ist beendet
  boolean findSolution = false;                    // Hat der Spieler die Aufgabe gelöst?
  
  
  // Konstruktor 
  Problem(){
    answerKey=new String[MAX_NUM_ANSWER_KEY];
    answerComment=new String[MAX_NUM_ANSWER_KEY][MAX_NUM_ANSWER_COMMENT];
    numAnswerComment=new int[MAX_NUM_ANSWER_KEY];
    numAnswerKey=0;
    countTotalAnswer=0;
    countAnswer=new int[MAX_NUM_ANSWER_KEY];
    showProblemSolution = false;
    endOfFrame = false;
    findSolution = false;
    // The order of the property names here must match the case numbers in getProperty.
    setProperty();
  }
  
  /** Diese Methode bestimmt alle Eigenschaften der Aufgabenendung */
  private void setProperty(){
    numProperty=3;
    property=new String[numProperty];
    property[0]="showproblemsolution";
    property[1]="endofframe";
    property[2]="statusofexcercise";
  }
    
  /** Diese Methode liefert alle Eigenschaften der Aufgabenendung */
  protected double getProperty(int num){
    switch(num){
      case 0:
        if(showProblemSolution) return 1;
        else return 0;
      case 1:
        if(endOfFrame) return 1;
          else return 0;
      // Status codes: -2 means not yet answered, -1 means ended unsolved, 0 means still open, and
      // a positive value is the number of answers it took to solve it. Solved together with ended
      // falls through to NaN.
      case 2: 
        // Wurde die Aufgabe noch nicht bearbeitet?
        if(countTotalAnswer==0) return -2;
        // Wurde versucht die Aufgabe zu lösen, die Aufgabe ist jedoch beendet ohne gelöst zu sein?
        if(((countTotalAnswer!=0)&(endOfFrame)&(!findSolution))) return -1;
        // Wurde versucht die Aufgabe zu lösen, die Aufgabe ist jedoch weder beendet noch gelöst?
        if(((countTotalAnswer!=0)&(!endOfFrame)&(!findSolution))) return 0;
        // Wurde die Aufgabe gelösst laut geometrischer Prüfung?
        if(((countTotalAnswer!=0)&(!endOfFrame)&(findSolution)))return countTotalAnswer;
    }
    return Double.NaN;
  }
 
  /** Anzahl maximaler Antworten setzen */
  public void setMaxAnswer(int num){
    maxOfAllAnswers=num;
    // A maximum of 0 means evaluations are never limited.
    if(maxOfAllAnswers==0){
      unlimitedEvaluations=true;
    }
    else{
      unlimitedEvaluations=false;    
    }
  }
  
  /** Eine Hilfestellung hinzufügen */
  public void setProblemHelp(String hlp){
    problemHelp[numHelp++]=hlp;
  }

  /** Einen Schlüssel für eine Antwort hinzufügen */
  public void addKey(String keyValue){
    answerKey[numAnswerKey++]=MathFunc.removeApostrophe(keyValue);
  }
  
  /** Eine Bedingung hinzufügen */
  public void addProblemCondition(ProblemCondition cond){
    condition[numCondition]=cond;
    numCondition++;
  }
  
  /** Kommentar zu einer Antwort hinzufügen */
  public void addComment(String com,int j){
    String tmp1,tmp2;int index;int i=j-1;
    // j is the 1-based number of the answer key. Any j outside 1..20 is ignored without notice.
    if(i>=0&i<MAX_NUM_ANSWER_COMMENT)
    {
      // The two-character text "/n" becomes a real line break. For example, "a/nb" turns into "a",
      // a newline, then "b".
      index=com.indexOf("/n");
      while(index!=-1){
        tmp1=com.substring(0,index);
        tmp2=com.substring(index+2);
        com=tmp1+"\n"+tmp2;
        index=com.indexOf("/n");
      }
      answerComment[i][numAnswerComment[i]]=MathFunc.removeApostrophe(com);
      numAnswerComment[i]++;
    }
  }
  
  /** Ausgabe der Problemdaten */
  public String toString(){
    String str="Problem = \n";
    for(int i=0;i<numCondition;i++){
      str=str+condition[i]+"\n";
    }
    return str;
  }
  
  /** Evaluation der Antwort. Es wird geprüft, welcher Antwortschlüssel erfüllt ist,
  und der zugehörige Kommentar zurückgegeben */
  protected boolean getEvaluation(String[] answer){
    // Every evaluation is counted, including those that match no key, and this count is checked
    // against the limit.
    countTotalAnswer++;
    int i=0;
    
   // Anzahl der Antworten ist begrenzt
    if(unlimitedEvaluations==false){
      // Keys are tested in order and only the first matching key is used.
      do{
        // Antwort mit Schlüssel ist wahr
        if(proveAnswerKey(i)){
          countAnswer[i]++;
          // Kommentarliste ist noch nicht abgearbeitet
          if(countAnswer[i]<numAnswerComment[i]){        
            //antwort mit Kommentar abspeichern
            if(countTotalAnswer<maxOfAllAnswers){              
              answer[0]=answerComment[i][countAnswer[i]-1];
              endOfFrame=false;
              return true;
            }
            // The answer limit is reached, so the last comment is shown, help is closed and the
            // solution is revealed.
            answer[0]=answerComment[i][numAnswerComment[i]-1];
            lastHelp=numHelp;
            showProblemSolution=true;
            endOfFrame=true;
            return false;
          }
          // Die Anzahl gleicher Antworten ist erschöpft
          answer[0]=answerComment[i][countAnswer[i]-1];
          showProblemSolution=true;
          lastHelp=numHelp;
          endOfFrame=true;
          return false;
        }       
        i++;        
      }
      while(i<numAnswerKey);
    }
    // Evaluationen sind unbegrenzt
    else{
      do{
        if(proveAnswerKey(i)){
          countAnswer[i]++;
          // With unlimited evaluations the frame never ends. Once the comments run out, the last
          // one repeats.
          if(countAnswer[i]<numAnswerComment[i]){
            answer[0]=answerComment[i][countAnswer[i]-1];
            return true;
          }
          answer[0]=answerComment[i][numAnswerComment[i]-1];
          return true;
        }        
        i++;
      }
      while(i<numAnswerKey);      
    }
    // If no key matched, answer[0] is left unchanged and evaluation goes on.
    return true;
  }
  
  /**
   * Each placeholder condition[k] (1-based) is replaced by 1 if that condition is fulfilled and by
   * 0 if not. The word operators become parser symbols and the term is evaluated. It is a match
   * only if the result is exactly 1.
   */
  private boolean proveAnswerKey(int num){
    String term=answerKey[num];    
    double result=0;
    int d;    
    for(int i=0;i<numCondition;i++){                    
      if(condition[i].isFulfilled()) d=1;
      else d=0;
      distanceCondition[i]=d;        
      term=MathFunc.prepareString(term,"condition["+(i+1)+"]",d);
      term=MathFunc.replaceSubString(term,"XOR","**");
      term=MathFunc.replaceSubString(term,"AND","&");
      term=MathFunc.replaceSubString(term,"OR","|");
    }
    try{
      result=MathParser.parseString(term);
    }    
    catch(Exception e){
      System.out.println("Problem.getEvaluation: Fehler im MathParser! "+term+"konnte nicht korrekt analysiert werden.");
    }
    if(result==1){      
      // Only a match of key index 1 marks the problem as solved.
      if(num==1){
        findSolution=true;
      }
      return true;
    }
    return false;
  }
  
  /** Gibt die Hilfestellungen an den Spieler weiter */
  protected String getHelp(){
    if(lastHelp<numHelp){
      return problemHelp[lastHelp++];
    }
    else{
      return "";
    }
  }
}// End of class Problem
