package app.html.parser;

import app.html.helper.Validate;
import app.html.nodes.Attributes;
import app.html.nodes.Document;
import app.html.nodes.Element;

import java.io.Reader;
import java.util.ArrayList;

public abstract class TreeBuilder {
  protected Document doc;
  protected ArrayList<Element> stack;
  protected String baseUri;
  protected Token currentToken;
  protected ParserSettings settings;
  protected TagSet tagSet;
  CharacterReader reader;
  Tokeniser tokeniser;

  private Token.StartTag startTagPending = new Token.StartTag();
  private Token.EndTag endTagPending = new Token.EndTag();

  TreeBuilder() {}

  protected void initialiseParse(Reader input, String baseUri, ParserSettings settings) {
    Validate.notNull(input, "String input must not be null");
    Validate.notNull(baseUri, "BaseURI must not be null");

    doc = new Document(baseUri);
    doc.setSettings(settings);
    this.settings = settings;
    tagSet = settings.tagSet();
    reader = new CharacterReader(input);
    currentToken = null;
    tokeniser = new Tokeniser(reader, settings.errorList());
    stack = new ArrayList<>(32);
    this.baseUri = baseUri;
  }

  abstract TagSet defaultTagSet();

  protected abstract boolean process(Token token);

  protected boolean processStartTag(String name) {
    return currentToken == startTagPending
        ? process(new Token.StartTag().name(name))
        : process(startTagPending.reset().name(name));
  }

  public boolean processStartTagWithAttributes(String name, Attributes attrs) {
    if (currentToken == startTagPending) {
      return process(new Token.StartTag().nameAttr(name, attrs));
    } else {
      startTagPending.reset();
      startTagPending.nameAttr(name, attrs);
      return process(startTagPending);
    }
  }

  protected void runParser() {
    while (true) {
      Token token = tokeniser.read();
      process(token);
      token.reset();

      if (token.type == Token.TokenType.EOF) {
        break;
      }
    }
  }

  protected boolean processEndTag(String name) {
    return currentToken == endTagPending
        ? process(new Token.EndTag().name(name))
        : process(endTagPending.reset().name(name));
  }

  // Returns the element on top of the stack without removing it.
  protected Element popStack() {
    int size = stack.size();
    return size > 0 ? stack.get(size - 1) : null;
  }
}
